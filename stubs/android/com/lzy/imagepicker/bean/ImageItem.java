// Stand-in for the ImagePicker library (com.lzy.imagepicker), which no registry serves: one
// picked image, as returned under ImagePicker.EXTRA_RESULT_ITEMS.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

/**
 * A picked image.
 */
public class ImageItem implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Absolute path of the image file. */
    public String path;
}
