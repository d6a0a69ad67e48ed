package com.kbeanie.imagechooser.api;

/**
 * Stand-in for ChooserType of kbeanie's image-chooser-library (com.kbeanie:image-chooser-library),
 * which no Maven registry serves. It holds the chooser types, which are also the request codes the
 * picker is started with.
 */
public class ChooserType {

    /** Pick an existing picture (gallery, files). */
    public static final int REQUEST_PICK_PICTURE = 291;

    /** Take a new picture with the camera. */
    public static final int REQUEST_CAPTURE_PICTURE = 294;

    private ChooserType() {
    }
}
