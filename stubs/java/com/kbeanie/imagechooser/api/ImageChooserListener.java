package com.kbeanie.imagechooser.api;

/**
 * Stand-in for ImageChooserListener of kbeanie's image-chooser-library
 * (com.kbeanie:image-chooser-library), which no Maven registry serves. ImageChooserManager.submit
 * tells it the outcome of a pick, on the thread that called submit.
 */
public interface ImageChooserListener {

    /** A picture was chosen and copied into the app's storage. */
    void onImageChosen(ChosenImage image);

    /** Nothing usable came back; reason says why. */
    void onError(String reason);

    /** Several pictures were chosen (never called by the stand-in). */
    void onImagesChosen(ChosenImages images);
}
