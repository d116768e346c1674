// Working replacement, written for this project, of the part of the colour picker library that the
// app calls; the real library is not served here.
package com.flask.colorpicker;

/** Hears each colour the user taps in the picker. */
public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
