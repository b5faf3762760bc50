package com.luck.picture.lib.entity;

/** Stand-in for PictureSelector 2.x's LocalMedia: a picked file, by its path. */
public class LocalMedia {
    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
