package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.flask.colorpicker.ColorPickerView;

/**
 * Stand-in for the colour picker library's dialog builder (not served): build() gives a dialog
 * with the title and a ColorPickerView of the density asked, starting at the initial colour; OK
 * hands the picked colour to the listener.
 */
public class ColorPickerDialogBuilder {

    private final Context context;
    private final AlertDialog.Builder builder;
    private int initialColor;
    private int density;
    private ColorPickerView pickerView;

    private ColorPickerDialogBuilder(Context context) {
        this.context = context;
        builder = new AlertDialog.Builder(context);
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int color) {
        initialColor = color;
        return this;
    }

    /** The wheel is always a circle. */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE type) {
        return this;
    }

    /** The number of rings of the wheel. */
    public ColorPickerDialogBuilder density(int density) {
        this.density = density;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(CharSequence text, ColorPickerClickListener listener) {
        builder.setPositiveButton(text, (dialog, which) -> {
            int color = pickerView.getSelectedColor();
            listener.onClick(dialog, color, new Integer[]{color});
        });
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public AlertDialog build() {
        pickerView = new ColorPickerView(context, density, initialColor);
        builder.setView(pickerView);
        return builder.create();
    }
}
