// Working replacement, written for this project, of the part of the colour picker library that the
// app calls; the real library is not served here.
package com.flask.colorpicker.builder;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;

/** Builds a dialog that offers colours around a starting one and hands on the picked colour. */
public class ColorPickerDialogBuilder {

    private final Context context;
    private String title;
    private int initialColor = Color.WHITE;
    private int count = 10;
    private OnColorSelectedListener selectedListener;
    private CharSequence positiveText;
    private ColorPickerClickListener positiveListener;

    private ColorPickerDialogBuilder(Context context) {
        this.context = context;
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    /** A display switch of the original dialog; the swatches here look the same either way. */
    public ColorPickerDialogBuilder a(boolean ignored) {
        return this;
    }

    /** The colour the picker starts on. */
    public ColorPickerDialogBuilder initialColor(int initialColor) {
        this.initialColor = initialColor;
        return this;
    }

    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE wheelType) {
        return this;
    }

    /** How many colours the picker offers. */
    public ColorPickerDialogBuilder density(int count) {
        this.count = count;
        return this;
    }

    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.selectedListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(CharSequence text, ColorPickerClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    public AlertDialog build() {
        final ColorPickerView picker = new ColorPickerView(context, initialColor, count);
        picker.setOnColorSelectedListener(selectedListener);
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(picker)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (positiveListener != null) {
                            positiveListener.onClick(dialog, picker.getSelectedColor(),
                                    new Integer[]{picker.getSelectedColor()});
                        }
                    }
                })
                .create();
    }
}
