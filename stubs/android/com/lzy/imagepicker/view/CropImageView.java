// Stand-in for the ImagePicker library (com.lzy.imagepicker), which no registry serves: only the
// holder of the crop shape enum, since the picker here crops without showing a crop view.
package com.lzy.imagepicker.view;

/**
 * Holds the crop shapes the picker supports.
 */
public final class CropImageView {
    /** Shape of the crop focus area. */
    public enum Style {
        RECTANGLE, CIRCLE
    }

    private CropImageView() {
    }
}
