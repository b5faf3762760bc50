package com.luck.picture.lib.config;

/** Stand-in for PictureSelector 2.x's PictureMimeType: the media type to pick. */
public final class PictureMimeType {
    public static final int TYPE_IMAGE = 1;

    public static int ofImage() {
        return TYPE_IMAGE;
    }
}
