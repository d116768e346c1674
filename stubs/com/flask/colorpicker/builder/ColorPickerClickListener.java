// Working replacement, written for this project, of the part of the colour picker library that the
// app calls; the real library is not served here.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

/** Hears the picker dialog's positive button, with the picked colour. */
public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
