/*
 * Dispatches recording and playback codes for the sounds screen on the handler's thread, mapping
 * each code to one UI change; unknown codes are ignored.
 */
package com.renbevik.ssms.ui.favourite;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class FavouriteSoundsHandler extends Handler {

	final FavouriteSoundsActivity activity;

	FavouriteSoundsHandler(FavouriteSoundsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case 2001:
			activity.showRecordingHint();
			break;
		case 2000:
			activity.hideRecordingHint();
			break;
		case 2002:
			activity.showShortRecordHint();
			break;
		case 2003:
			activity.showLongRecordHint();
			break;
		case 2005:
			activity.hideShortRecordHint();
			break;
		case 2011:
			activity.handleVoiceMessage(msg);
			break;
		case 2006:
			activity.longRecordLayout.setVisibility(View.GONE);
			break;
		case 2004:
			activity.reloadList();
			// Scrolls to the last entry after reloading so a newly added item is in view.
			activity.listView.setSelection(activity.favourites.size() - 1);
			break;
		case 2008: {
			// msg.obj must be the file path String; playback starts, then control falls into 2009
			// so the list redraws with the new playing state.
			activity.playAudioFile((String) msg.obj);
		}
		// falls through to refresh the list
		case 2009:
			activity.refreshAdapter();
			break;
		case 2007:
			activity.recordButton.setPressed(false);
			break;
		case 2010:
			activity.speakerBar.setVisibility(View.GONE);
			break;
		}
	}
}
