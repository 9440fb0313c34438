/*
 * Holds an image path and a selection flag, initially false.
 */
package com.galnero.model;

public class CustomGallery {
    public String sdcardPath;
    public boolean isSeleted = false;
}
