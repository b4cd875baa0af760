/*
 * Shows a volume level as an image that jumps up at once and then steps down. Only a rise in
 * updateVolume has an effect: it draws the new level and restarts a Timer whose VolumeDecayTask,
 * after a 500 ms pause, lowers volumeLevel by one every 70 ms and sends each new level to the
 * handler until it reaches 3.
 */
package com.renbevik.ssms.ui;

import android.os.Handler;
import android.widget.ImageView;

import com.renbevik.ssms.R;

import java.util.Timer;
import java.util.TimerTask;

public class VoiceVolumeView {
	ImageView imageView;
	Handler handler;
	Timer timer;
	TimerTask task;
	int volumeLevel = 3;

	public VoiceVolumeView(ImageView imageView, Handler handler) {
		this.imageView = imageView;
		this.handler = handler;

		this.timer = new Timer();
	}

	public void updateVolume(int level) {

		// A level equal to or below the one shown is ignored; for example, while 7 is shown, an
		// update to 5 does nothing.
		if (level > this.volumeLevel) {
			setVolumeLevel(level);
			// The old timer is cancelled so that its decay task stops firing before a new one is
			// scheduled.
			if (this.timer != null) {
				this.timer.cancel();
				this.timer = null;
			}

			this.timer = new Timer();
			this.task = new VolumeDecayTask(this);
			// For example, starting from 3, updateVolume(7) shows 7; the task then sets 6 at 500
			// ms, 5 at 570, 4 at 640 and 3 at 710, and cancels the timer at 780.
			this.timer.schedule(this.task, 500L, 70L);
		}

	}

	public void setVolumeLevel(int level) {
		this.volumeLevel = level;
		// A level outside 1 to 11 only changes volumeLevel and leaves the image as it is.
		switch (level) {
		case 1:
			this.imageView
					.setBackgroundResource(R.drawable.mx_voice_volume_1);
			this.imageView.setImageResource(R.drawable.mx_voice_volume_1);
			break;
		case 2:
			this.imageView
					.setBackgroundResource(R.drawable.mx_voice_volume_2);
			this.imageView.setImageResource(R.drawable.mx_voice_volume_2);
			break;
		case 3:
			this.imageView
					.setBackgroundResource(R.drawable.mx_voice_volume_3);
			this.imageView.setImageResource(R.drawable.mx_voice_volume_3);
			break;
		case 4:
			this.imageView
					.setBackgroundResource(R.drawable.mx_voice_volume_4);
			this.imageView.setImageResource(R.drawable.mx_voice_volume_4);
			break;
		case 5:
			this.imageView
					.setBackgroundResource(R.drawable.mx_voice_volume_5);
			this.imageView.setImageResource(R.drawable.mx_voice_volume_5);
			break;
		case 6:
			this.imageView
					.setBackgroundResource(R.drawable.mx_voice_volume_6);
			this.imageView.setImageResource(R.drawable.mx_voice_volume_6);
			break;
		case 7:
			this.imageView
					.setBackgroundResource(R.drawable.mx_voice_volume_7);
			this.imageView.setImageResource(R.drawable.mx_voice_volume_7);
			break;
		case 8:
			this.imageView
					.setBackgroundResource(R.drawable.mx_voice_volume_8);
			this.imageView.setImageResource(R.drawable.mx_voice_volume_8);
			break;
		case 9:
			this.imageView
					.setBackgroundResource(R.drawable.mx_voice_volume_9);
			this.imageView.setImageResource(R.drawable.mx_voice_volume_9);
			break;
		case 10:
			this.imageView.setBackgroundResource(R.drawable.mx_voice_volume_10);
			this.imageView.setImageResource(R.drawable.mx_voice_volume_10);
			break;
		case 11:
			this.imageView.setBackgroundResource(R.drawable.mx_voice_volume_11);
			this.imageView.setImageResource(R.drawable.mx_voice_volume_11);
			break;
		}
	}
}
