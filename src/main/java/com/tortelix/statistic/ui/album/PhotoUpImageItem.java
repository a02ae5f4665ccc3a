package com.tortelix.statistic.ui.album;

import java.io.Serializable;

/**
 * One picture of the device's album: its media id, file path, thumbnail path and whether it is
 * picked. It travels in a result intent, so it is Serializable.
 */
public class PhotoUpImageItem implements Serializable {
    private long imageId;
    private String imagePath;
    private String thumbnailsPath;
    private boolean selected;

    public long getImageId() {
        return imageId;
    }

    public void setImageId(long imageId) {
        this.imageId = imageId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getThumbnailsPath() {
        return thumbnailsPath;
    }

    public void setThumbnailsPath(String thumbnailsPath) {
        this.thumbnailsPath = thumbnailsPath;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
