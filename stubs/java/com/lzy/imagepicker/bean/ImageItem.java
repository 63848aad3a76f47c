// Stand-in for the imagepicker library's ImageItem (com.lzy.imagepicker, not served by any
// registry): one picked image, as a local file path and a file name.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String name;
    public String path;
}
