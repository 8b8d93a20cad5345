package com.wellano.app.ddservice.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wellano.app.ddservice.R;
import com.wellano.app.ddservice.custom.MySimpleBitmapDisplayer;

/**
 * Image loading through the ImageLoader set up in MyApplication.initImageLoader.
 */
public class ImageLoadUtil {
    /**
     * The default image shows while loading, for an empty url and on failure; loads are cached in
     * memory and on disk.
     */
    private static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ic_def_img)
            .showImageForEmptyUri(R.drawable.ic_def_img)
            .showImageOnFail(R.drawable.ic_def_img)
            .cacheInMemory(true).cacheOnDisk(true).build();

    /**
     * Same as options but with the default head image, for avatars.
     */
    private static DisplayImageOptions headOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ic_def_head)
            .showImageForEmptyUri(R.drawable.ic_def_head)
            .showImageOnFail(R.drawable.ic_def_head)
            .cacheInMemory(true).cacheOnDisk(true).build();

    // No placeholder: the view keeps its own image until the loaded one replaces it as background.
    private static DisplayImageOptions backgroundOptions = new DisplayImageOptions.Builder()
            .displayer(new MySimpleBitmapDisplayer())
            .cacheInMemory(true).cacheOnDisk(true).build();

    public static void displayImage(String url, ImageView imageView) {
        // ImageLoader drops an earlier load still pending for the same view, so recycled rows show
        // their own image.
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    public static void displayImageHead(String url, ImageView imageView) {
        // An avatar without a url shows the default head.
        ImageLoader.getInstance().displayImage(url, imageView, headOptions);
    }

    /**
     * Shows the image as the view's background and clears its source.
     */
    public static void displayMyImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, backgroundOptions);
    }
}
