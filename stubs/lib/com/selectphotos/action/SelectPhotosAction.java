// Stand-in for the photo picker library's SelectPhotosAction (the shared list of picked images).
package com.selectphotos.action;

import com.selectphotos.model.ImageItem;

import java.util.ArrayList;

/**
 * Keeps the images of the current selection, shared by the screens that pick and show them.
 */
public class SelectPhotosAction {

    public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();

    /** Forgets the current selection. */
    public static void clearCach() {
        tempSelectBitmap.clear();
    }

    /**
     * Closes the picker screens left open by a selection. This stand-in opens no picker screens,
     * so there is none to close.
     */
    public static void finishActys() {
    }
}
