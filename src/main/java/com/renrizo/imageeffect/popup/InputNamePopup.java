/*
 * Shows a full-screen dialog that asks for a name and passes it to a callback. When the dialog
 * opens, a default name is built from the current time and shown as the input hint. OK sends the
 * trimmed input, or the default when the input is blank, and then dismisses. Cancel, an outside
 * touch or the back key dismiss without calling back.
 */
package com.renrizo.imageeffect.popup;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.renrizo.imageeffect.R;
import com.renrizo.imageeffect.utils.IRunnable;

import java.text.SimpleDateFormat;
import java.util.Date;

public class InputNamePopup {

    private Activity context;

    public InputNamePopup(Activity context) {
        this.context = context;
    }

    public void showInput(final IRunnable runSave){
        LayoutInflater layoutInflater= LayoutInflater.from(context);
        View view=layoutInflater.inflate(R.layout.poup_input_name, null);

        final Dialog dialog = new Dialog(context, R.style.DialogNoFrame);
        final EditText edInput = (EditText) view.findViewById(R.id.ed_text);
        TextView tvOkPopup = (TextView) view.findViewById(R.id.tv_ok_popup);
        TextView tvCancelPopup = (TextView) view.findViewById(R.id.tv_cancel_popup);

        // Pattern gives two-digit day and month, four-digit year, an underscore, then 24-hour
        // hours, minutes and seconds, formatted in the default locale. The time is taken when the
        // dialog opens, not when OK is pressed.
        String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());
        final String defaultName = "IMGMagic_"+timeStamp;
        // Set as a hint, not as text, so an untouched field reads as empty and triggers the
        // default below.
        edInput.setHint(defaultName);

        tvOkPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(runSave != null) {
                    // Whitespace-only input is trimmed to empty and also falls back to
                    // defaultName.
                    if(TextUtils.isEmpty(edInput.getText().toString().trim())){
                        runSave.onRun(defaultName);
                    }else {
                        runSave.onRun(edInput.getText().toString().trim());
                    }
                }
                // Dismisses even when runSave is null, so OK without a callback just closes the
                // dialog.
                dialog.dismiss();
            }
        });

        tvCancelPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Must be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(200, 0, 0, 0)));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

}
