/*
 * Adapts the image picker's loader interface to Glide. It loads a local file path into a view and
 * shows a default image as placeholder and on error.
 */
package com.drarara.kit.util;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lzy.imagepicker.loader.ImageLoader;
import com.drarara.kit.R;

import java.io.File;

public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        // The width and height arguments are not used. The path is wrapped as a file URI, so it
        // must be a local filesystem path.
        Glide.with(activity)
                .load(Uri.fromFile(new File(path)))
                .error(R.mipmap.default_image)
                .placeholder(R.mipmap.default_image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    /**
     * Clears nothing; Glide's caches are left as they are.
     */
    @Override
    public void clearMemoryCache() {
    }
}
