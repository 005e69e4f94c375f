/*
 * Builds and shows a full-screen dialog for editing a TextSettingInfo: font size, font family,
 * text color and background color. showSetting inflates the layout and fills both spinners. It
 * selects the entries that match the current settings, then wires listeners that write each change
 * straight into the passed object. The color buttons open a picker fragment whose result must be
 * fed back through setTextColorContent or setBackgroundColorContent. OK hands the edited object to
 * the callback; Cancel only closes the dialog.
 */
package com.renrizo.imageeffect.popup;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.github.danielnilsson9.colorpickerview.dialog.ColorPickerDialogFragment;
import com.renrizo.imageeffect.R;
import com.renrizo.imageeffect.adapter.FontFamilyAdapter;
import com.renrizo.imageeffect.object.FontFamilyInfo;
import com.renrizo.imageeffect.object.TextSettingInfo;
import com.renrizo.imageeffect.utils.IRunnable;
import com.renrizo.imageeffect.utils.UtilDroid;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import java.util.ArrayList;
import java.util.List;

public class TextSettingPopup {

	/**
	 * Used to inflate the layout, read dimensions and assets, and reach the fragment manager that
	 * hosts the color picker.
	 */
	private Activity context;
	/**
	 * Color swatches are kept as fields so the public color setters can repaint them after the
	 * picker returns.
	 */
	private TextView tvBackgroundContent;
	private TextView tvColorContent;

	/**
	 * Assigned at the end of showSetting; the OK and Cancel listeners read it only when clicked,
	 * which is after the assignment.
	 */
	private Dialog dialog;
	/**
	 * Replaced on every showSetting call and edited in place; it is the same instance that runOk
	 * later receives.
	 */
	private TextSettingInfo textSettingInfo;
	/**
	 * The list index is the key shared by the initial-selection chain and the watcher's switch, so
	 * the order Tiny..KingSize must stay aligned with both.
	 */
	private List<String> strFontSizes;
	/**
	 * Built from fontFamilies in the same order, so an index into this list picks the matching
	 * FontFamilyInfo.
	 */
	private List<String> strFontFamilies;
	
	/**
	 * Id the color picker is opened with: DIALOG_ID_SELECT_TEXT_COLOR when the text color button
	 * was pressed, DIALOG_ID_SELECT_BACKGROUND_COLOR for the background button.
	 */
	private int dialogId;

	public TextSettingPopup(Activity context) {
		this.context = context;
	}

	public void showSetting(final TextSettingInfo textSettingInfo, final IRunnable runOk) {
		View view = LayoutInflater.from(context).inflate(R.layout.popup_text_option, null);

		TextView tvOk = (TextView) view.findViewById(R.id.tv_ok);
		TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
		TextView tvSettingTitle = (TextView) view.findViewById(R.id.tv_setting_title);
		TextView tvFontSizeTitle = (TextView) view.findViewById(R.id.tv_font_size_title);
		TextView tvFontFamilyTitle = (TextView) view.findViewById(R.id.tv_font_family_title);
		TextView tvColorTitle = (TextView) view.findViewById(R.id.tv_color_title);
		TextView tvBackgroundTitle = (TextView) view.findViewById(R.id.tv_background_title);
		tvBackgroundContent = (TextView) view.findViewById(R.id.tv_background_content);
		tvColorContent = (TextView) view.findViewById(R.id.tv_color_content);

		ImageButton imbSelectColor = (ImageButton) view.findViewById(R.id.imb_select_color);
		ImageButton imbSelectBackground = (ImageButton) view.findViewById(R.id.imb_select_background);

		MaterialBetterSpinner spinnerFontSize = (MaterialBetterSpinner) view.findViewById(R.id.spinner_font_size);
		MaterialBetterSpinner spinnerFontFamily = (MaterialBetterSpinner) view.findViewById(R.id.spinner_font_family);

		// set font
		Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/myriadPro.ttf");
		tvCancel.setTypeface(typeface);
		tvOk.setTypeface(typeface);
		tvSettingTitle.setTypeface(typeface);
		tvFontSizeTitle.setTypeface(typeface);
		tvFontFamilyTitle.setTypeface(typeface);
		tvColorTitle.setTypeface(typeface);
		tvBackgroundTitle.setTypeface(typeface);

		// set font size
		strFontSizes = new ArrayList<String>();
		strFontSizes.add(UtilDroid.TEXT_SIZE.Tiny.name());
		strFontSizes.add(UtilDroid.TEXT_SIZE.Small.name());
		strFontSizes.add(UtilDroid.TEXT_SIZE.Normal.name());
		strFontSizes.add(UtilDroid.TEXT_SIZE.Large.name());
		strFontSizes.add(UtilDroid.TEXT_SIZE.Huge.name());
		strFontSizes.add(UtilDroid.TEXT_SIZE.Extra.name());
		strFontSizes.add(UtilDroid.TEXT_SIZE.KingSize.name());

		// set font family
		strFontFamilies = new ArrayList<String>();
		final List<FontFamilyInfo> fontFamilies = UtilDroid.getListFontFamilies();

		for (FontFamilyInfo info : fontFamilies) {
			strFontFamilies.add(info.getFontName());
		}

		// keep the settings being edited
		this.textSettingInfo = textSettingInfo;

		// set text size
		ArrayAdapter<String> tFontSizeAdapter = new ArrayAdapter<String>(context, R.layout.item_spinner, strFontSizes);
		spinnerFontSize.setAdapter(tFontSizeAdapter);

		// The size is matched by exact float equality against each dimension, and a size equal to
		// none of them leaves the spinner blank. For example, a size equal to
		// text_size_large_setting shows strFontSizes.get(3), "Large".
		float textSize = this.textSettingInfo.getTextSize();

		if (textSize == context.getResources().getDimension(R.dimen.text_size_tiny_setting)) {
			spinnerFontSize.setText(strFontSizes.get(0));
		} else if (textSize == context.getResources().getDimension(R.dimen.text_size_small_setting)) {
			spinnerFontSize.setText(strFontSizes.get(1));
		} else if (textSize == context.getResources().getDimension(R.dimen.text_size_normal_setting)) {
			spinnerFontSize.setText(strFontSizes.get(2));
		} else if (textSize == context.getResources().getDimension(R.dimen.text_size_large_setting)) {
			spinnerFontSize.setText(strFontSizes.get(3));
		} else if (textSize == context.getResources().getDimension(R.dimen.text_size_huge_setting)) {
			spinnerFontSize.setText(strFontSizes.get(4));
		} else if (textSize == context.getResources().getDimension(R.dimen.text_size_extra_setting)) {
			spinnerFontSize.setText(strFontSizes.get(5));
		} else if (textSize == context.getResources().getDimension(R.dimen.text_king_size_setting)) {
			spinnerFontSize.setText(strFontSizes.get(6));
		}

		// The watcher is added after the initial setText, so showing the current value does not
		// write it back into the settings.
		spinnerFontSize.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String strText = s.toString();

				// The loop finds the chosen name's index and stores the dimension of the same
				// rank; text matching no name changes nothing.
				for (int i = 0; i < strFontSizes.size(); i++) {
					if (strFontSizes.get(i).equals(strText)) {
						switch (i) {
							case 0:
								textSettingInfo.setTextSize(context.getResources().getDimension(R.dimen.text_size_tiny_setting));
								break;
							case 1:
								textSettingInfo.setTextSize(context.getResources().getDimension(R.dimen.text_size_small_setting));
								break;
							case 2:
								textSettingInfo.setTextSize(context.getResources().getDimension(R.dimen.text_size_normal_setting));
								break;
							case 3:
								textSettingInfo.setTextSize(context.getResources().getDimension(R.dimen.text_size_large_setting));
								break;
							case 4:
								textSettingInfo.setTextSize(context.getResources().getDimension(R.dimen.text_size_huge_setting));
								break;
							case 5:
								textSettingInfo.setTextSize(context.getResources().getDimension(R.dimen.text_size_extra_setting));
								break;
							case 6:
								textSettingInfo.setTextSize(context.getResources().getDimension(R.dimen.text_king_size_setting));
								break;
						}

						break;
					}
				}
			}
		});

		// set font family
		FontFamilyAdapter tFontFamilyAdapter = new FontFamilyAdapter(context, R.layout.row_item_font_family, R.id.tv_font_family, strFontFamilies, fontFamilies);
		spinnerFontFamily.setAdapter(tFontFamilyAdapter);

		// The initial selection compares names case-insensitively, while the watcher below
		// compares them exactly. A name matching no entry leaves the spinner blank.
		String fontName = this.textSettingInfo.getFontFamilyInfo().getFontName();

		for (int i = 0; i < strFontFamilies.size(); i++) {
			if (fontName.equalsIgnoreCase(strFontFamilies.get(i))) {
				spinnerFontFamily.setText(strFontFamilies.get(i));
				break;
			}
		}

		spinnerFontFamily.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				int position = 0;
				String strText = s.toString();

				// position indexes both lists at once because strFontFamilies mirrors fontFamilies
				// entry for entry.
				for (position = 0; position < strFontFamilies.size(); position++) {
					if (strFontFamilies.get(position).equals(strText)) {
						textSettingInfo.setFontFamilyInfo(fontFamilies.get(position));
						break;
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		// set color
		tvColorContent.setBackgroundColor(this.textSettingInfo.getTextColor());
		tvBackgroundContent.setBackgroundColor(this.textSettingInfo.getBackgroundTextColor());

		tvOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// runOk gets the object the listeners already edited in place, not a copy.
				if (runOk != null) {
					runOk.onRun(textSettingInfo);
				}

				dialog.dismiss();
			}
		});

		tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Spinner choices have already been written into textSettingInfo, so Cancel leaves
				// them applied and only skips runOk.
				dialog.dismiss();
			}
		});

		imbSelectColor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// dialogId is set before opening, so the picker is created with the id of the
				// color it is meant for.
				dialogId = UtilDroid.DIALOG_ID_SELECT_TEXT_COLOR;
				onClickColorPickerDialog();
			}
		});

		imbSelectBackground.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogId = UtilDroid.DIALOG_ID_SELECT_BACKGROUND_COLOR;
				onClickColorPickerDialog();
			}
		});

		dialog = new Dialog(context, R.style.DialogNoFrame);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The window background is translucent black, with an alpha of 200 out of 255.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(200, 0, 0, 0)));
		dialog.setContentView(view);
		// A tap outside does not close the dialog, but the back key still cancels it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dialog.show();
		// The full-screen size and the fullscreen flag are applied after show().
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * showSetting must have run first, because it assigns both tvColorContent and textSettingInfo.
	 * This setter updates the swatch and the stored text color together.
	 */
	public void setTextColorContent(int color) {
		tvColorContent.setBackgroundColor(color);
		textSettingInfo.setTextColor(color);
	}

	/**
	 * Same precondition as setTextColorContent; it updates the background swatch and the
	 * background color together.
	 */
	public void setBackgroundColorContent(int color) {
		tvBackgroundContent.setBackgroundColor(color);
		textSettingInfo.setBackgroundTextColor(color);
	}

	/**
	 * Shows the picker as a DialogFragment on the activity's fragment manager under the tag "d";
	 * its result is not handled in this class.
	 */
	private void onClickColorPickerDialog() {
		// The picker always starts at black rather than the current color. dialogId tells which
		// of the two colors it was opened for.
		ColorPickerDialogFragment cpd = ColorPickerDialogFragment.newInstance(dialogId, null, null, Color.BLACK, true);
		cpd.setStyle(DialogFragment.STYLE_NORMAL, R.style.LightPickerDialogTheme);
		cpd.show(context.getFragmentManager(), "d");
	}
}
