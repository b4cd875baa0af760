package com.soldarex.changliao.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the in-call settings from the phone settings, with their defaults.
 */
public class PreferencesProviderWrapper extends PreferencesWrapper {

	/**
	 * Default of each in-call setting.
	 */
	private static final Map<String, Boolean> BOOLEAN_DEFAULTS = new HashMap<String, Boolean>();
	static {
		BOOLEAN_DEFAULTS.put("prevent_screen_rotation", true);
		BOOLEAN_DEFAULTS.put("keep_awake_incall", false);
	}

	public PreferencesProviderWrapper(Context context) {
		super(context);
	}

	/**
	 * The stored value, or the setting's default (false for an unknown key).
	 */
	public boolean getPreferenceBooleanValue(String key) {
		Boolean def = BOOLEAN_DEFAULTS.get(key);
		return prefs.getBoolean(key, def != null && def);
	}

	/**
	 * Writes every in-call setting back to its default.
	 */
	public void resetAllDefaultValues() {
		android.content.SharedPreferences.Editor editor = prefs.edit();
		for (Map.Entry<String, Boolean> entry : BOOLEAN_DEFAULTS.entrySet()) {
			editor.putBoolean(entry.getKey(), entry.getValue());
		}
		editor.commit();
	}
}
