/*
 * Holds one shared opaque gray color, with 117 in each channel.
 */
package com.galnero.model;

import android.graphics.Color;

public class ColorData {

    public static final int ImageColorFilterGray = Color.rgb(117, 117, 117);

}
