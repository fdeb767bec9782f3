package com.flask.colorpicker.builder;

import android.content.DialogInterface;

/**
 * Stand-in for the colour picker library's OK listener (not served): hears the picked colour;
 * allColors holds the colours picked in the dialog, here the one.
 */
public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
