/*
 * Shows a loaded image as the background of the wrapped view instead of as its image content.
 * Universal Image Loader calls display when a bitmap is ready.
 */
package com.wellano.app.ddservice.custom;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Displays {@link Bitmap} as the background of the wrapped view
 * */
public final class MySimpleBitmapDisplayer implements BitmapDisplayer {
	@Override
	public void display(Bitmap bitmap, ImageAware imageAware,
			LoadedFrom loadedFrom) {

		// The image content is cleared first so that only the background shows the new bitmap.
		imageAware.setImageBitmap(null);
		View v = imageAware.getWrappedView();
		BitmapDrawable bD = new BitmapDrawable(bitmap);
		v.setBackgroundDrawable(bD);
	}
}
