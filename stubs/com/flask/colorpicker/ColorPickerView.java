// Working replacement, written for this project, of the part of the colour picker library that the
// app calls; the real library is not served here. Instead of a colour wheel it shows the offered
// colours as rows of tappable swatches, each tagged with its colour.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

public class ColorPickerView extends LinearLayout {

    /** Wheel styles the app asks for. This replacement lays every style out as swatches. */
    public enum WHEEL_TYPE {
        FLOWER
    }

    private static final int SWATCHES_PER_ROW = 5;

    private int selectedColor;
    private OnColorSelectedListener listener;

    /**
     * @param initialColor the colour it starts on, offered first and selected
     * @param count        how many colours it offers: the starting one, then hues spread evenly
     *                     around the colour wheel from it
     */
    public ColorPickerView(Context context, int initialColor, int count) {
        super(context);
        setOrientation(VERTICAL);
        selectedColor = initialColor;
        float[] hsv = new float[3];
        Color.colorToHSV(initialColor, hsv);
        // Greys, black and white have no hue to turn, so the other colours get at least half
        // saturation and brightness.
        float saturation = Math.max(hsv[1], 0.5f);
        float value = Math.max(hsv[2], 0.5f);
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        LinearLayout row = null;
        for (int i = 0; i < Math.max(count, 1); i++) {
            int color = i == 0 ? initialColor : Color.HSVToColor(new float[]{
                    (hsv[0] + 360f * i / count) % 360f, saturation, value});
            if (i % SWATCHES_PER_ROW == 0) {
                row = new LinearLayout(context);
                addView(row);
            }
            View swatch = new View(context);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 8, size / 8, size / 8, size / 8);
            swatch.setLayoutParams(params);
            swatch.setBackgroundColor(color);
            swatch.setTag(color);
            swatch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select((Integer) v.getTag());
                }
            });
            row.addView(swatch);
        }
        markSelected();
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    private void select(int color) {
        selectedColor = color;
        markSelected();
        if (listener != null) {
            listener.onColorSelected(color);
        }
    }

    /** The selected swatch is shown whole, the others faded. */
    private void markSelected() {
        for (int r = 0; r < getChildCount(); r++) {
            LinearLayout row = (LinearLayout) getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++) {
                View swatch = row.getChildAt(i);
                swatch.setAlpha(((Integer) swatch.getTag()) == selectedColor ? 1f : 0.4f);
            }
        }
    }
}
