package com.obrodor.myphoto.pro;

import java.util.Arrays;
import java.util.List;

/**
 * Tells image files by their ending: the endings the listing code accepts, all lowercase or all
 * uppercase, so "Jpg" is not counted. A name with no dot is compared whole.
 */
public class ExtCheck {
    private static final List<String> IMAGE_EXTENSIONS = Arrays.asList(
            "jpg", "JPG", "png", "PNG", "jpeg", "JPEG", "gif", "GIF", "bmp", "BMP", "webp", "WEBP");

    /**
     * Callers pass an empty string; nothing is kept from it.
     */
    public ExtCheck(String head) {
    }

    public boolean isImageFile(String name) {
        return IMAGE_EXTENSIONS.contains(name.substring(name.lastIndexOf(".") + 1));
    }
}
