/*
 * Plays one voice message at a time and animates its bubble icon. play copies the attachment and
 * decrypts it to a timestamped file, fills in a missing duration, and swaps the icon for a play
 * animation. It also marks a visible message read and hands the file to the VoicePlayer listener,
 * which must be set before play reaches it. Tapping the same message again stops playback, and
 * stop restores the saved icon and clears the current message.
 */
package com.renbevik.ssms.ui.compose.module;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.chat.ImageViewPair;
import com.renbevik.ssms.chat.Message2;
import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.utils.Logger;
import com.renbevik.ssms.utils.MediaUtils;
import com.renbevik.ssms.voice.VoicePlayer;

import java.math.BigDecimal;

public class VoicePlayerModule {

	/**
	 * Animation of the bubble that is now playing; it becomes null after stop.
	 */
	private AnimationDrawable animationDrawable;

	Message2 currentMessage;

	/**
	 * The drawable the playing ImageView showed before the animation, put back by stop.
	 */
	Drawable savedDrawable;

	ImageView imageView;

	Handler handler;

	Activity activity;

	private Logger logger = new Logger("PlayerModule", true);

	VoicePlayer listener;

	public VoicePlayerModule(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	/**
	 * Runs only when no duration is stored. For example, 400 ms becomes 0.4 seconds and rounds to
	 * 0; an outgoing message is raised to 1, while an incoming one keeps 0. Message 16 is posted
	 * after the update.
	 */
	private void updateDuration(Message2 m, String decryptedFile) {
		if (m.getDuration() == 0) {
			MediaPlayer mediaPlayer = MediaPlayer.create(activity, Uri.parse(decryptedFile));
			int duration = Math.round(new BigDecimal(mediaPlayer.getDuration()).movePointLeft(3).floatValue());
			mediaPlayer.release();
			// Outgoing voice messages always show at least one second
			if (!m.isIncoming()) {
				if (duration < 1)
					duration = 1;
			}
			Message2.updateAttachmentDuration(m.getAttachment(), m.getAttachment(), duration);
			handler.sendEmptyMessage(16);
		}
	}

	/**
	 * A true inBound selects the right-side animation and false selects the left. The result is
	 * also kept for stop and play.
	 */
	public AnimationDrawable loadPlayAnimation(boolean inBound) {
		AnimationDrawable drawable;
		Context context = SSMSApplication.instance;
		if (inBound) {
			drawable = (AnimationDrawable) context.getResources().getDrawable(R.anim.mx_message_audio_play_animation_right);
		} else {
			drawable = (AnimationDrawable) context.getResources().getDrawable(R.anim.mx_message_audio_play_animation_left);
		}
		animationDrawable = drawable;
		return animationDrawable;
	}

	/**
	 * Clears the animation and the current message and restores the icon. Playback itself is
	 * stopped by reset or play, not here.
	 */
	public void stop() {
		if (animationDrawable != null) {
			animationDrawable.stop();
			animationDrawable = null;
		}

		setCurrentMessage(null);

		if (imageView != null) {
			imageView.setImageDrawable(savedDrawable);
			imageView = null;
		}
	}

	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}

	public void setCurrentMessage(Message2 currentMessage) {
		this.currentMessage = currentMessage;
	}

	public void play(Message2 message, ImageView imageView, ImageView newFlag) {
		// A different message, or none playing, starts new playback; the same message only stops
		// it. currentMessage is set before the copy, so it stays set even when the copy or the
		// decryption fails.
		if (!message.isSameMessage(currentMessage)) {
			// The ImageViewPair cache is off while messages switch and is turned back on once the
			// animation runs.
			ImageViewPair.cacheEnabled = false;

			MediaUtils.stopPlayback();
			currentMessage = message;

			boolean isCopy = SDCardManager.copyFile(message.getType(), message.getAttachment());

			if (isCopy) {
				String decryptedFile = SDCardManager.encryptToTimestampedFile(message.getAttachment());

				logger.debug("playVoice ----> decrypted:" + decryptedFile);

				if (!TextUtils.isEmpty(decryptedFile)) {
					updateDuration(message, decryptedFile);

					this.imageView = imageView;
					// The icon is saved before it is replaced so that stop can restore it.
					savedDrawable = imageView.getDrawable();
					this.imageView.setImageDrawable(loadPlayAnimation(message.isIncoming()));

					// Hidden messages play without being marked read or losing their new flag.
					if (!message.isHidden()) {
						if (newFlag != null) {
							newFlag.setVisibility(View.GONE);
						}
						Message2.updateReadStatus(message.getMessageId(), true);
						currentMessage.setRead(true);
					}
					animationDrawable.start();

					ImageViewPair.cacheEnabled = true;

					listener.play(decryptedFile);
				}
			}
		} else {
			ImageViewPair.cacheEnabled = false;
			MediaUtils.stopPlayback();
		}

	}

	public void setListener(VoicePlayer listener) {
		this.listener = listener;
	}

	public void reset() {
		MediaUtils.stopPlayback();
	}

	public AnimationDrawable getAnimationDrawable() {
		return animationDrawable;
	}

	public Message2 getCurrentMessage() {
		return currentMessage;
	}

}
