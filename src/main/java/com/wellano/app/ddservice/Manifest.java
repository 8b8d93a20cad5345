/*
 * Declares the app's custom push-message permission name as a single string constant.
 */
package com.wellano.app.ddservice;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.wellano.app.ddservice.permission.JPUSH_MESSAGE";
	}
}
