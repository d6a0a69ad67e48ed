package com.kbeanie.imagechooser.api;

/**
 * Stand-in for ChosenImage of kbeanie's image-chooser-library (com.kbeanie:image-chooser-library),
 * which no Maven registry serves. It is the picture the user chose, as a file the app can read.
 */
public class ChosenImage {

    private final String filePathOriginal;

    ChosenImage(String filePathOriginal) {
        this.filePathOriginal = filePathOriginal;
    }

    /** Absolute path of the chosen picture, copied into the app's own storage. */
    public String getFilePathOriginal() {
        return filePathOriginal;
    }
}
