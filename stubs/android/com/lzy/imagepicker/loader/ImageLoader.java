// Stand-in for the ImagePicker library (com.lzy.imagepicker), which no registry serves: the hook
// through which the app draws images into the picker's grid.
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

import java.io.Serializable;

/**
 * Draws image files into views on behalf of the picker.
 */
public interface ImageLoader extends Serializable {
    /**
     * Shows the image file at path in imageView, sized to about width x height pixels.
     */
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    /**
     * Frees the loader's in-memory image cache.
     */
    void clearMemoryCache();
}
