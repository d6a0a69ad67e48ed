package com.kbeanie.imagechooser.api;

/**
 * Stand-in for ChosenImages of kbeanie's image-chooser-library (com.kbeanie:image-chooser-library),
 * which no Maven registry serves. In the library it holds several chosen pictures; the stand-in
 * chooses one picture at a time, so it never makes one and the type only completes the listener.
 */
public class ChosenImages {

    private ChosenImages() {
    }
}
