/*
 * Holds shared Universal Image Loader display settings and a shortcut that displays an image
 * through the loader's singleton.
 */
package com.prirarix.whistle.common.utils.imageloader;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirarix.whistle.R;

public final class ImageLoaderUtils {
    /** Head images: the default head while loading, without a uri and on failure. */
    public static DisplayImageOptions headImageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.icon_default_head)
            .showImageForEmptyUri(R.drawable.icon_default_head)
            .showImageOnFail(R.drawable.icon_default_head)
            .cacheInMemory(true).cacheOnDisk(true).build();

    /**
     * Uses the loader's default display options rather than headImageOptions, and the singleton
     * must have been initialised before this call.
     */
    public static void loadImage(ImageView imageView, String uri) {
        ImageLoader.getInstance().displayImage(uri, imageView);
    }
}
