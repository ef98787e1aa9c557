// Stand-in for the photo picker library's ImageItem (one picked image).
package com.selectphotos.model;

/**
 * One image of a selection: its local path and its kind.
 */
public class ImageItem {
    public String imagePath;
    public int type;
}
