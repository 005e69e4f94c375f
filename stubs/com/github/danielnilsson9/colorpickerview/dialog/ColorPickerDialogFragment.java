// Stand-in for the ColorPickerView library's ColorPickerDialogFragment, which no registry here
// serves: a dialog with a preview and red, green, blue (and, when asked, alpha) sliders that
// reports the chosen colour to its activity.
package com.github.danielnilsson9.colorpickerview.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.view.View;

/**
 * A colour picker dialog. The activity that shows it implements ColorPickerDialogListener; OK
 * reports the colour with onColorSelected, and closing reports onDialogDismissed.
 */
public class ColorPickerDialogFragment extends DialogFragment {

    public interface ColorPickerDialogListener {
        void onColorSelected(int dialogId, int color);

        void onDialogDismissed(int dialogId);
    }

    private static final String ARG_ID = "id";
    private static final String ARG_TITLE = "title";
    private static final String ARG_OK = "ok";
    private static final String ARG_COLOR = "color";
    private static final String ARG_ALPHA = "alpha";

    private SeekBar alphaBar;
    private SeekBar redBar;
    private SeekBar greenBar;
    private SeekBar blueBar;
    private View preview;
    private int color;

    public static ColorPickerDialogFragment newInstance(int dialogId, String title, String okButtonText,
                                                       int initialColor, boolean showAlphaSlider) {
        Bundle args = new Bundle();
        args.putInt(ARG_ID, dialogId);
        args.putString(ARG_TITLE, title != null ? title : "Pick a colour");
        args.putString(ARG_OK, okButtonText != null ? okButtonText : "OK");
        args.putInt(ARG_COLOR, initialColor);
        args.putBoolean(ARG_ALPHA, showAlphaSlider);
        ColorPickerDialogFragment fragment = new ColorPickerDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * This stub builds a preview with red, green, blue and optional alpha sliders, whereas the
     * library's dialog shows its own ColorPickerView colour panel.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        Context context = getActivity();
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        color = args.getInt(ARG_COLOR);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        preview = new View(context);
        preview.setBackgroundColor(color);
        layout.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 3 * padding));
        if (args.getBoolean(ARG_ALPHA)) {
            alphaBar = addSlider(layout, "alpha", "Alpha", Color.alpha(color));
        }
        redBar = addSlider(layout, "red", "Red", Color.red(color));
        greenBar = addSlider(layout, "green", "Green", Color.green(color));
        blueBar = addSlider(layout, "blue", "Blue", Color.blue(color));

        return new AlertDialog.Builder(context, getTheme())
                .setTitle(args.getString(ARG_TITLE))
                .setView(layout)
                .setPositiveButton(args.getString(ARG_OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((ColorPickerDialogListener) getActivity()).onColorSelected(args.getInt(ARG_ID), color);
                    }
                })
                .create();
    }

    private SeekBar addSlider(LinearLayout layout, String tag, String label, int value) {
        TextView labelView = new TextView(layout.getContext());
        labelView.setText(label);
        layout.addView(labelView);
        SeekBar seekBar = new SeekBar(layout.getContext());
        seekBar.setTag(tag);
        seekBar.setMax(255);
        seekBar.setProgress(value);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                color = Color.argb(alphaBar != null ? alphaBar.getProgress() : Color.alpha(color),
                        redBar.getProgress(), greenBar.getProgress(), blueBar.getProgress());
                preview.setBackgroundColor(color);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        layout.addView(seekBar);
        return seekBar;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        ((ColorPickerDialogListener) getActivity()).onDialogDismissed(getArguments().getInt(ARG_ID));
    }
}
