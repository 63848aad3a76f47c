// Stand-in for the imagepicker library's CropImageView (com.lzy.imagepicker, not served by any
// registry): only its crop-shape setting is used; this stand-in does not crop.
package com.lzy.imagepicker.view;

public class CropImageView {
    public enum Style {
        RECTANGLE
    }
}
