// Stand-in for the imagepicker library's ImageLoader (com.lzy.imagepicker, not served by any
// registry): the app supplies the implementation that draws a local image into an ImageView.
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    void clearMemoryCache();
}
