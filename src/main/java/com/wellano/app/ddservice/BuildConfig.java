package com.wellano.app.ddservice;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
