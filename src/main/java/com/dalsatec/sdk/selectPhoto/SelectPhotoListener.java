package com.dalsatec.sdk.selectPhoto;

public interface SelectPhotoListener {
    /**
     * Gets the path of the picked picture's file, or "" when nothing was picked.
     */
    void selectOver(String path);
}
