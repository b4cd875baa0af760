package com.renbevik.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

/**
 * Length filter that shows a toast with the given text whenever input is cut off at the maximum
 * length.
 */
public class EntranceHandler extends InputFilter.LengthFilter {

	private final Context context;
	private final String toastText;

	public EntranceHandler(Context context, int maxLength, String toastText) {
		super(maxLength);
		this.context = context;
		this.toastText = toastText;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
			int dend) {
		CharSequence result = super.filter(source, start, end, dest, dstart, dend);
		// null means the input was accepted unchanged
		if (result != null) {
			Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show();
		}
		return result;
	}
}
