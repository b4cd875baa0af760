/*
 * Runs the full-screen call screen for a SIP call: it shows incoming, outgoing and connected
 * layouts, relays button and hardware-key actions to the bound ISipService, and lets the user ask
 * the peer to switch between hardware and software encryption. The call sessions arrive first from
 * the launching intent and are then held in the shared sessions array, which the helper receiver,
 * handler and service-connection classes can reach. updateUiFromCall picks the most relevant
 * session with chooseSession and rebuilds the visible layout, wake locks and timer from its state.
 * When the last call ends, onCallEnded either resets the controls and posts a delayed state
 * message to uiHandler, or finishes the activity.
 */
package com.soldarex.mihua.ui.incall;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.RemoteException;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.actionbarsherlock.internal.nineoldandroids.animation.AnimatorSet;
import com.actionbarsherlock.internal.nineoldandroids.animation.ObjectAnimator;
import com.soldarex.changliao.contact.ContactUtils;
import com.soldarex.changliao.phone.api.ISipService;
import com.soldarex.changliao.phone.api.SipCallSession;
import com.soldarex.changliao.phone.api.SipProfile;
import com.soldarex.changliao.phone.ui.dialer.CallsUtils;
import com.soldarex.changliao.utils.CallUtils;
import com.soldarex.changliao.utils.CallUtils.CallQuality;
import com.soldarex.changliao.utils.Compatibility;
import com.soldarex.changliao.utils.Log;
import com.soldarex.changliao.utils.PreferencesProviderWrapper;
import com.soldarex.changliao.utils.keyguard.KeyguardWrapper;
import com.soldarex.mihua.util.WeiboSupportChecker;
import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.conversation.ConversationItem;
import com.renbevik.ssms.dao.ContactDao;
import com.renbevik.ssms.utils.ContactUtils2;
import com.renbevik.ssms.utils.ImageUtils;
import com.renbevik.ssms.utils.NotificationUtils;
import com.renbevik.ssms.utils.StringUtils;
import com.pkmmte.view.CircularImageView;

import java.io.File;
import java.util.List;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class InCallActivity extends Activity implements SensorEventListener,
		OnClickListener {
	private static final String THIS_FILE = "InCallActivity";
	/**
	 * Set true in onCreate and false in onDestroy; volatile so other threads reading it see the
	 * latest write without locking.
	 */
	public static volatile boolean active = false;

	/**
	 * Stays null until the service connection delivers it and is cleared in onDestroy, so every
	 * use first checks it for null.
	 */
	ISipService sipService;

	private CircularImageView incomingPortrait;
	private TextView incomingName;
	private ImageButton refuseButton;
	private ImageButton acceptButton;
	private LinearLayout incomingActionPad;
	private RelativeLayout incomingContactPad;
	private LinearLayout inCallContactPad;
	private CircularImageView inCallPortrait;
	private TextView inCallName;
	private Chronometer callTimer;
	private TextView networkStatus;
	/**
	 * After bindViews this refers to incomingPortrait itself, so it is an alias and not a separate
	 * view.
	 */
	private CircularImageView portraitView;
	private RelativeLayout portraitBackground;
	private TextView levelTip;
	private TextView updateLevelTip;
	private LinearLayout functionPad;
	private ToggleButton speakerToggle;
	private ToggleButton holdToggle;
	private ToggleButton muteToggle;
	private ImageButton switchButton;
	ImageView switchIndicator;
	private AnimatorSet switchAnimatorForward;
	private AnimatorSet switchAnimatorReset;
	private ImageButton hangupButton;
	private TextView nameView;
	private RelativeLayout callPanel;
	private TextView outgoingTip;
	/**
	 * After bindViews this refers to hangupButton, so the outgoing layout shows and hides the
	 * in-call hangup button.
	 */
	private ImageButton hangupButtonAlias;

	private final int stateIdle = 0;
	private final int stateActive = 1;

	/**
	 * Guards only the swap and read of the sessions reference; readers copy the reference under
	 * the lock and then iterate outside it.
	 */
	Object sessionLock = new Object();
	/**
	 * Starts as a one-element array holding the session from the launching intent; the element may
	 * be null if the intent carried no "call_info" extra.
	 */
	SipCallSession[] sessions = null;

	private EncryptionLevel encryptionState = EncryptionLevel.DISABLED;

	private boolean sensorRegistered = false;
	/**
	 * Makes onSensorChanged ignore the first reading after each registration in onResume.
	 */
	private boolean firstSensorEvent = true;
	private StringBuffer logBuffer;
	private WakeLock callWakeLock;
	private WakeLock incomingWakeLock;

	/**
	 * Package visible and read by the switch, shield and tip drawing code; true means hardware
	 * encryption is the current or requested mode.
	 */
	boolean hardwareEncryption = false;
	/**
	 * True while a switch request is waiting for its outcome; it keeps enableCallControls from
	 * re-enabling the switch button during that time.
	 */
	private boolean switchPending = false;
	private boolean nearEnough = false;
	/**
	 * Chooses what onCallEnded does: true (set in onCreate) resets the controls and posts a
	 * delayed state message, false finishes the activity.
	 */
	private boolean restartOnEnd;

	private PowerManager powerManager;
	private SensorManager sensorManager;
	private Sensor proximitySensor;
	private PreferencesProviderWrapper preferences;
	private KeyguardWrapper keyguardWrapper;
	private Timer quitTimer;

	/**
	 * Cached after the first lookup in updateUiFromCall, so later refreshes reuse the same name
	 * and portrait and do not query the contacts again.
	 */
	private ConversationItem contactInfo = null;

	/**
	 * Uses the same notification id as showMuteNotification, so it removes only the mute notice.
	 */
	private void cancelMuteNotification() {
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
				.cancel(11);
	}

	/**
	 * The content intent wraps an empty Intent, so the notification only marks that the speaker is
	 * on; its id pairs with cancelSpeakerNotification.
	 */
	private void showSpeakerNotification() {
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = NotificationUtils
				.buildNotification(
						this,
						contentIntent,
						android.R.drawable.stat_sys_speakerphone,
						getString(R.string.app_name),
						null,
						getString(R.string.speaker),
						false,
						null,
						null);
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
				.notify(12, notification);
	}

	private void cancelSpeakerNotification() {
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
				.cancel(12);
	}

	/**
	 * Returns null when there are no sessions; otherwise it folds every entry through
	 * chooseSession, so null entries are skipped and the result is the most relevant call.
	 */
	private SipCallSession getCurrentSession() {
		SipCallSession currentSession = null;
		SipCallSession[] tempSessions = null;

		synchronized (sessionLock) {
			tempSessions = sessions;
		}

		if (tempSessions == null) {
			return currentSession;
		}

		for (SipCallSession session : tempSessions) {
			// chooseSession will reject null session
			currentSession = chooseSession(session, currentSession);
		}

		return currentSession;
	}

	/**
	 * Puts a placeholder between prefix and suffix and covers exactly that placeholder with an
	 * image span, so the drawable shows in its place. For a prefix of length 5 the span runs from
	 * index 5 to 18, since the placeholder has 13 characters.
	 */
	private Spannable buildImageText(String prefix, String suffix, int id) {
		SpannableStringBuilder completedText = new SpannableStringBuilder();
		completedText.append(prefix);
		completedText.append("_replacement_");
		completedText.append(suffix);
		ImageSpan span = new ImageSpan(this, id,
				ImageSpan.ALIGN_BASELINE);
		completedText.setSpan(
				span,
				prefix.length(),
				prefix.length()
						+ "_replacement_".length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return completedText;
	}

	/**
	 * Ranks two sessions: a non-null session beats null, a session that has not ended beats an
	 * ended one, and one not locally held beats a held one. Only then does the earlier call start
	 * win. For example, starts 100 and 200 keep the session that started at 100, and on equal
	 * starts the new session wins, so a later array entry replaces an earlier one.
	 */
	private SipCallSession chooseSession(SipCallSession newSession,
			SipCallSession activeSession) {
		if (newSession == null) {
			return activeSession;
		}

		if (activeSession == null) {
			return newSession;
		}

		if (newSession.isAfterEnded()) {
			return activeSession;
		}

		if (activeSession.isAfterEnded()) {
			return newSession;
		}

		if (newSession.isLocalHeld()) {
			return activeSession;
		}

		if (activeSession.isLocalHeld()) {
			return newSession;
		}

		if (newSession.getCallStart() > activeSession.getCallStart()) {
			return activeSession;
		} else {
			return newSession;
		}
	}

	/**
	 * The chronometer counts from the base given here, so the displayed time is measured from the
	 * supplied start value and not from the moment this method runs.
	 */
	private void startTimer(long startTime) {
		callTimer.setFormat("%s");
		callTimer.setBase(startTime);
		callTimer.start();
	}

	/**
	 * nameView is an alias of incomingName after bindViews, so the incoming name field is written
	 * twice with the same text.
	 */
	private void setNameText(String name) {
		incomingName.setText(name);
		inCallName.setText(name);
		nameView.setText(name);
	}

	/**
	 * Maps the quality text to one of three icons: POOR gives the bad icon, NORMAL the normal
	 * icon, and any other result, including unknown values, the good icon. The icon follows the
	 * status prefix because the suffix is empty.
	 */
	private void updateNetworkStatus(String networkQuality, String ip) {
		ip = ip + "\n";
		CallQuality quality = CallUtils.getCallQuality(networkQuality);
		int imageId;
		if (quality == CallQuality.POOR) {
			imageId = R.drawable.mh_incall_network_bad;
		} else if (quality == CallQuality.NORMAL) {
			imageId = R.drawable.mh_incall_network_normal;
		} else {
			imageId = R.drawable.mh_incall_network_good;
		}
		networkStatus.setText(buildImageText(
				getString(R.string.mh_incall_network_status_prefix),
				"",
				imageId));
	}

	/**
	 * Builds a JSON message that always contains "type" and includes level, status and reason only
	 * when they are non-null. It sends the message to the current call's remote contact through
	 * the current profile. For example, ("request", "hardware", null, null) sends
	 * {"type":"request","level":"hardware"}. It returns true only if the service is bound, a call
	 * and a profile exist, and the send did not throw.
	 */
	final boolean sendUpdate(String type, String level, String status,
			String reason) {
		boolean result = false;
		if (sipService != null) {
			JSONObject json = new JSONObject();
			try {
				json.put("type", type);
				if (level != null) {
					json.put("level", level);
				}
				if (status != null) {
					json.put("status", status);
				}
				if (reason != null) {
					json.put("reason", reason);
				}
				// Without both a current call and a profile nothing is sent and the method returns
				// false, so callers roll back their state.
				SipCallSession call = getCurrentSession();
				SipProfile profile = SipProfile.getCurrentProfile(
						this,
						SMMSManager.instance.getAccountStore().getUserId());
				if (call != null && profile != null) {
					sipService.sendMessage(json.toString(),
							call.getRemoteContact(),
							profile.id);
					result = true;
				}

			} catch (JSONException e) {
				Log.d(THIS_FILE, "compose json error:" + e.getMessage());
			} catch (RemoteException e) {
				Log.d(THIS_FILE, "send update level message error:"
						+ e.getMessage());
			}
		}

		return result;
	}

	/**
	 * Must run before setupAnimators, because the animators target switchIndicator, which is
	 * looked up here. The switch icon starts red or yellow from the current hardwareEncryption
	 * value.
	 */
	private void bindViews() {
		incomingPortrait = (CircularImageView) findViewById(R.id.mh_incall_incoming_portrait);
		incomingName = (TextView) findViewById(R.id.mh_incoming_name);
		refuseButton = (ImageButton) findViewById(R.id.mh_incoming_refuse);
		refuseButton.setOnClickListener(this);
		acceptButton = (ImageButton) findViewById(R.id.mh_incoming_accept);
		acceptButton.setOnClickListener(this);
		incomingActionPad = (LinearLayout) findViewById(R.id.mh_incoming_action_pad);
		incomingContactPad = (RelativeLayout) findViewById(R.id.mh_incoming_contact_pad);
		inCallContactPad = (LinearLayout) findViewById(R.id.mh_incall_contact_pad);
		inCallPortrait = (CircularImageView) findViewById(R.id.mh_incall_portrait);
		inCallName = (TextView) findViewById(R.id.mh_incall_name);
		callTimer = (Chronometer) findViewById(R.id.mh_incall_timer);
		networkStatus = (TextView) findViewById(R.id.mh_incall_network_status);
		levelTip = (TextView) findViewById(R.id.mh_incall_level_tip);
		updateLevelTip = (TextView) findViewById(R.id.mh_incall_update_level_tip);
		updateLevelTip.setText(buildLevelTip());
		functionPad = (LinearLayout) findViewById(R.id.mh_incall_function_pad);
		speakerToggle = (ToggleButton) findViewById(R.id.mh_incall_speaker);
		speakerToggle.setOnClickListener(this);
		holdToggle = (ToggleButton) findViewById(R.id.mh_incall_hold);
		holdToggle.setOnClickListener(this);
		muteToggle = (ToggleButton) findViewById(R.id.mh_incall_mute);
		muteToggle.setOnClickListener(this);
		hangupButton = (ImageButton) findViewById(R.id.mh_incall_hangup);
		hangupButton.setOnClickListener(this);
		switchButton = (ImageButton) findViewById(R.id.mh_incall_switch);
		int switchId = hardwareEncryption ? R.drawable.mh_incall_switch_red
				: R.drawable.mh_incall_switch_yellow;
		switchButton.setImageDrawable(ImageUtils
				.getDrawableById(this, switchId));
		switchButton.setOnClickListener(this);
		switchIndicator = (ImageView) findViewById(R.id.mh_incall_switch_indicator);
		portraitBackground = (RelativeLayout) findViewById(R.id.mh_incall_portrait_background);

		// These aliases point the generic portrait, name, call panel and hangup fields at the
		// incoming and in-call views, so the outgoing layout reuses them and does not have its
		// own.
		portraitView = incomingPortrait;
		nameView = incomingName;

		outgoingTip = (TextView) findViewById(R.id.mh_outgoing_tip);
		hangupButtonAlias = hangupButton;
		callPanel = incomingContactPad;
	}

	/**
	 * Does nothing for an empty path, which keeps the default portraits; otherwise the same file
	 * goes into every portrait view.
	 */
	private void setPortrait(String file) {
		if (!StringUtils.isEmpty(file)) {
			incomingPortrait.setImageURI(Uri.fromFile(new File(file)));
			inCallPortrait.setImageURI(Uri.fromFile(new File(file)));
			portraitView.setImageURI(Uri.fromFile(new File(file)));
		}
	}

	/**
	 * The forward set moves the indicator 200 pixels right and down and scales it fivefold,
	 * together with an 800 ms Y-axis rotation that repeats without end. The reset set returns
	 * translation to 0 and scale to 1. Each set has its own listener object that is given this
	 * activity.
	 */
	private void setupAnimators() {
		switchAnimatorForward = new AnimatorSet();
		ObjectAnimator imageMoveX = ObjectAnimator.ofFloat(
				switchIndicator,
				"translationX",
				200f);
		ObjectAnimator imageMoveY = ObjectAnimator.ofFloat(
				switchIndicator,
				"translationY",
				200f);
		ObjectAnimator imageScaleX = ObjectAnimator.ofFloat(
				switchIndicator,
				"scaleX",
				5f);
		ObjectAnimator imageScaleY = ObjectAnimator.ofFloat(
				switchIndicator,
				"scaleY",
				5f);
		switchAnimatorForward.playTogether(imageMoveX, imageMoveY, imageScaleX,
				imageScaleY);
		ObjectAnimator imageRotate = ObjectAnimator.ofFloat(switchIndicator,
				"rotationY", 0, 180f);
		imageRotate.setDuration(800);
		imageRotate.addListener(new IndicatorBlinkListener(this));
		imageRotate.setRepeatCount(Animation.INFINITE);
		// Adding the rotation with play() makes it start together with the move and scale
		// animators when the set starts.
		switchAnimatorForward.play(imageRotate);
		switchAnimatorForward.addListener(new IndicatorShowListener(this));

		switchAnimatorReset = new AnimatorSet();
		ObjectAnimator imageMoveXRev = ObjectAnimator.ofFloat(
				switchIndicator,
				"translationX",
				-0f);
		ObjectAnimator imageMoveYRev = ObjectAnimator.ofFloat(
				switchIndicator,
				"translationY",
				-0f);
		ObjectAnimator imageScaleXRev = ObjectAnimator.ofFloat(
				switchIndicator,
				"scaleX",
				1f);
		ObjectAnimator imageScaleYRev = ObjectAnimator.ofFloat(
				switchIndicator,
				"scaleY",
				1f);
		switchAnimatorReset.playTogether(imageMoveXRev, imageMoveYRev,
				imageScaleXRev, imageScaleYRev);
		switchAnimatorReset.addListener(new IndicatorHideListener(this));
	}

	/**
	 * Flips the mode first, then asks the peer for the new level. If the request cannot be sent,
	 * the flag is flipped back and the switch re-enabled, so hardwareEncryption reverts to the
	 * mode in use. Switching to hardware also requires WeiboSupportChecker.isWeiboSupported(); if
	 * it is false the flag is restored and only a toast appears. The switch stays disabled after a
	 * successful send until enableSwitch is called.
	 */
	private synchronized void toggleSwitch() {
		hardwareEncryption = !hardwareEncryption;
		if (hardwareEncryption) {
			if (WeiboSupportChecker.isWeiboSupported()) {
				disableSwitch();
				if (!sendUpdate("request",
						"hardware",
						null,
						null)) {
					hardwareEncryption = !hardwareEncryption;
					enableSwitch();
				}
			} else {
				hardwareEncryption = !hardwareEncryption;
				// The toast says that no encryption card was detected and the switch to hardware
				// encryption is not possible.
				Toast.makeText(
						this,
						"未检测到加密卡，无法切换到硬件加密方式",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			disableSwitch();
			if (!sendUpdate("request",
					"software",
					null,
					null)) {
				hardwareEncryption = !hardwareEncryption;
				enableSwitch();
			}
		}
	}

	/**
	 * Marks a request as pending so enableCallControls leaves the switch disabled, and shows the
	 * disabled icon. The indicator animation runs only when Compatibility.isCompatible(11) holds.
	 */
	private void disableSwitch() {
		switchPending = true;
		switchButton.setEnabled(false);
		switchButton.setImageDrawable(ImageUtils.getDrawableById(this,
				R.drawable.mh_incall_switch_disabled));
		if (Compatibility.isCompatible(11)) {
			switchIndicator.setVisibility(View.VISIBLE);
			switchAnimatorForward.start();
		}
	}

	/**
	 * Package visible so other classes can end a pending switch. It redraws the icon from the
	 * current hardwareEncryption value and, when animations are supported, stops the forward
	 * animation and plays the reset one.
	 */
	final void enableSwitch() {
		switchPending = false;
		switchButton.setEnabled(true);
		int switchId = hardwareEncryption ? R.drawable.mh_incall_switch_red
				: R.drawable.mh_incall_switch_yellow;
		switchButton.setImageDrawable(ImageUtils
				.getDrawableById(this, switchId));
		if (Compatibility.isCompatible(11)) {
			switchAnimatorForward.end();
			switchAnimatorReset.start();
		}
	}

	/**
	 * Redraws the portrait shield and the switch icon from hardwareEncryption, red for hardware
	 * and yellow for software, without touching the enabled or pending state.
	 */
	final void refreshShield() {
		int shieldId = hardwareEncryption ? R.drawable.mh_incall_shield_red
				: R.drawable.mh_incall_shield_yellow;
		portraitBackground.setBackgroundResource(shieldId);
		int switchId = hardwareEncryption ? R.drawable.mh_incall_switch_red
				: R.drawable.mh_incall_switch_yellow;
		switchButton.setImageDrawable(ImageUtils
				.getDrawableById(this, switchId));
	}

	/**
	 * The tip text names hardware or software encryption according to hardwareEncryption; the
	 * level tip text is rebuilt and both tips are made visible.
	 */
	private synchronized void showEncryptionStatus() {
		String levelTipStr = hardwareEncryption ? "通话使用硬件加密中" : "通话使用软件加密中";
		levelTip.setText(levelTipStr);
		updateLevelTip.setText(buildLevelTip());
		levelTip.setVisibility(View.VISIBLE);
		updateLevelTip.setVisibility(View.VISIBLE);
	}

	private void showIncomingLayout() {
		incomingActionPad.setVisibility(View.VISIBLE);
		incomingContactPad.setVisibility(View.VISIBLE);
	}

	private void hideIncomingLayout() {
		incomingActionPad.setVisibility(View.GONE);
		incomingContactPad.setVisibility(View.GONE);
	}

	private void disableIncomingButtons() {
		refuseButton.setEnabled(false);
		acceptButton.setEnabled(false);
	}

	/**
	 * Shows the connected-call views, then enables the controls and refreshes the encryption tips;
	 * a pending switch stays disabled.
	 */
	private void showCallLayout() {
		inCallContactPad.setVisibility(View.VISIBLE);
		networkStatus.setVisibility(View.VISIBLE);
		levelTip.setVisibility(View.VISIBLE);
		updateLevelTip.setVisibility(View.VISIBLE);
		functionPad.setVisibility(View.VISIBLE);
		hangupButton.setVisibility(View.VISIBLE);
		enableCallControls();
		showEncryptionStatus();
	}

	private void hideCallLayout() {
		inCallContactPad.setVisibility(View.GONE);
		networkStatus.setVisibility(View.GONE);
		levelTip.setVisibility(View.GONE);
		updateLevelTip.setVisibility(View.GONE);
		functionPad.setVisibility(View.GONE);
		hangupButton.setVisibility(View.GONE);
	}

	/**
	 * Re-enables the switch and redraws its icon only when no switch request is pending.
	 */
	private void enableCallControls() {
		muteToggle.setEnabled(true);
		speakerToggle.setEnabled(true);
		holdToggle.setEnabled(true);
		if (!switchPending) {
			switchButton.setEnabled(true);
			switchButton.setImageDrawable(ImageUtils.getDrawableById(this,
					hardwareEncryption ? R.drawable.mh_incall_switch_red
							: R.drawable.mh_incall_switch_yellow));
		}
		hangupButton.setEnabled(true);
	}

	/**
	 * Unlike enableCallControls, this disables the switch even when a request is pending and shows
	 * the disabled icon.
	 */
	private void disableCallControls() {
		muteToggle.setEnabled(false);
		speakerToggle.setEnabled(false);
		holdToggle.setEnabled(false);
		switchButton.setEnabled(false);
		switchButton.setImageDrawable(ImageUtils.getDrawableById(this,
				R.drawable.mh_incall_switch_disabled));
		hangupButton.setEnabled(false);
	}

	/**
	 * callPanel is the incoming contact pad, so an outgoing call shows the same name and portrait
	 * area as an incoming one, plus the tip and hangup button.
	 */
	private void showOutgoingLayout() {
		callPanel.setVisibility(View.VISIBLE);
		outgoingTip.setVisibility(View.VISIBLE);
		hangupButtonAlias.setVisibility(View.VISIBLE);
	}

	private void hideOutgoingLayout() {
		callPanel.setVisibility(View.GONE);
		outgoingTip.setVisibility(View.GONE);
		hangupButtonAlias.setVisibility(View.GONE);
	}

	private void disableHangup() {
		hangupButtonAlias.setEnabled(false);
	}

	/**
	 * Hides all three layouts, so each state in updateUiFromCall can show exactly one of them
	 * afterwards.
	 */
	private void resetIncomingUi() {
		hideIncomingLayout();
		hideCallLayout();
		hideOutgoingLayout();
	}

	/**
	 * Clearing restartOnEnd means the next call end finishes the activity instead of resetting it;
	 * the buttons are disabled to block repeated presses meanwhile.
	 */
	private void resetCallState() {
		restartOnEnd = false;
		disableIncomingButtons();
		disableCallControls();
		disableHangup();
	}

	/**
	 * Picks the active session under sessionLock and counts current calls, then fills in the
	 * contact name and portrait. It then switches on the call state: ended calls stop the timer
	 * and end the screen, ringing or dialing calls show the incoming or outgoing layout, and
	 * confirmed calls show the in-call layout and start the timer. If the counted calls are zero,
	 * the call is also ended.
	 */
	final synchronized void updateUiFromCall() {
		if (sipService == null) {
			Log.d(THIS_FILE, "service is null, can not updateUIFromCall");
			return;
		}

		SipCallSession activeCall = null;
		int callsListSize = 0;
		synchronized (sessionLock) {
			if (sessions == null) {
				activeCall = null;
				callsListSize = 0;
			} else {
				for (SipCallSession session : sessions) {
					// chooseSession will reject null session
					activeCall = chooseSession(session, activeCall);
				}
				callsListSize = CallsUtils.currentCall(sessions);
			}
		}

		if (activeCall != null) {
			Log.d(THIS_FILE,
					"Update ui for call " + activeCall.getCallId()
							+ " to state " + CallsUtils.getStringCallState(activeCall));
			// Assumes the remote contact contains '@' after index 5; the number is taken from
			// index 5 up to that '@' and then normalized.
			int indexDomain = activeCall.getRemoteContact().indexOf('@');
			if (contactInfo == null) {
				String number = ContactUtils.normalizeNumber(activeCall
						.getRemoteContact()
						.substring(5, indexDomain));
				List<ConversationItem> items = ContactDao
						.findListByNumber(number);
				// The first contact matching the number is used; with no match a placeholder item
				// is built that uses the number as both name and address.
				if (items.size() > 0) {
					contactInfo = items.get(0);
				} else {
					contactInfo = new ConversationItem(number, number, null);
				}
			}

			if (contactInfo != null) {
				setNameText(contactInfo.getName());
				setPortrait(ContactUtils2.getPhoneLabel(contactInfo
						.getAddress()));
			}

			switch (activeCall.getCallState()) {
			case SipCallSession.InvState.NULL:
			case SipCallSession.InvState.DISCONNECTED:
				Log.d(THIS_FILE, "call end");
				stopTimer();
				onCallEnded();
				// Returning here skips the final count check, so onCallEnded runs only once for
				// this refresh.
				return;
			case SipCallSession.InvState.CALLING:
			case SipCallSession.InvState.INCOMING:
			case SipCallSession.InvState.EARLY:
			case SipCallSession.InvState.CONNECTING:
				Log.d(THIS_FILE, "Acquire wake up lock");
				// The call wake lock is kept while the call rings or connects. The incoming wake
				// lock, if present, is released for incoming calls and acquired for outgoing ones.
				if (callWakeLock != null && !callWakeLock.isHeld()) {
					callWakeLock.acquire();
				}
				if (incomingWakeLock != null) {
					if (activeCall.isIncoming()) {
						if (incomingWakeLock.isHeld()) {
							incomingWakeLock.release();
						}
					} else {
						if (!incomingWakeLock.isHeld()) {
							incomingWakeLock.acquire();
						}
					}
				}
				if (activeCall.isIncoming()) {
					Log.d(THIS_FILE, "Incoming call");
					resetIncomingUi();
					showIncomingLayout();
				} else {
					Log.d(THIS_FILE, "Outgoing call");
					resetIncomingUi();
					showOutgoingLayout();
				}
				break;
			case SipCallSession.InvState.CONFIRMED:
				// Once connected, the call wake lock is released and the incoming wake lock is
				// acquired if present and not held.
				if (callWakeLock != null && callWakeLock.isHeld()) {
					Log.d(THIS_FILE, "Releasing wake up lock - confirmed");
					callWakeLock.release();
				}
				if (incomingWakeLock != null && !incomingWakeLock.isHeld()) {
					incomingWakeLock.acquire();
				}
				Log.d(THIS_FILE, "call confirmed");
				resetIncomingUi();
				showCallLayout();
				try {
					// The service's call-info result becomes the network quality icon; a remote
					// failure is only printed and does not stop the timer from starting.
					updateNetworkStatus(sipService.showCallInfosDialog(activeCall
							.getCallId()),
							activeCall.getMediaSecureInfo());
				} catch (RemoteException e1) {
					e1.printStackTrace();
				}
				startTimer(activeCall.getConnectStart());
				break;
			default:
				break;
			}

			switch (activeCall.getMediaStatus()) {
			case SipCallSession.MediaState.ACTIVE:
			case SipCallSession.MediaState.REMOTE_HOLD:
			case SipCallSession.MediaState.NONE:
			default:
				break;
			}
		}

		// Also covers the case where every session is null, so no active call was found.
		if (callsListSize == 0) {
			onCallEnded();
		}
	}

	private void stopTimer() {
		callTimer.stop();
	}

	/**
	 * Frees both wake locks and removes the mute and speaker notifications before deciding whether
	 * to reset or finish. With restartOnEnd set, STATE_MSG is sent to uiHandler after 1000 ms.
	 */
	private synchronized void onCallEnded() {
		if (callWakeLock != null && callWakeLock.isHeld()) {
			Log.d(THIS_FILE, "Releasing wake up lock");
			callWakeLock.release();
		}

		if (incomingWakeLock != null && incomingWakeLock.isHeld()) {
			incomingWakeLock.release();
		}

		Log.d(THIS_FILE, "##### call end");
		cancelMuteNotification();
		cancelSpeakerNotification();
		if (restartOnEnd) {
			resetCallState();
			uiHandler.sendMessageDelayed(uiHandler.obtainMessage(STATE_MSG),
					1000);
		} else {
			finish();
		}
	}

	/**
	 * The message code onCallEnded posts to uiHandler after a call ends while restartOnEnd is set.
	 */
	final static int STATE_MSG = 1;

	Handler uiHandler = new InCallHandler(this);

	private BroadcastReceiver callReceiver = new InCallReceiver(this);

	/**
	 * Accepts the current session with the OK status; nothing happens if there is no session, and
	 * a remote failure is only printed.
	 */
	private void answerCall() {
		try {
			SipCallSession call = getCurrentSession();
			if (call != null) {
				sipService.answer(call.getCallId(), SipCallSession.StatusCode.OK);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ends the current session with SIP status 486, which is Busy Here; nothing happens if there
	 * is no session.
	 */
	private void hangupCall() {
		SipCallSession call = getCurrentSession();
		if (call != null) {
			try {
				Log.d("hangup" + call.getCallId());
				sipService.hangup(call.getCallId(), 486);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shares its notification id with cancelMuteNotification; the empty content intent means the
	 * notice only signals that the microphone is muted.
	 */
	private void showMuteNotification() {
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = NotificationUtils
				.buildNotification(
						this,
						contentIntent,
						android.R.drawable.stat_notify_call_mute,
						getString(R.string.app_name),
						null,
						getString(R.string.mute),
						false,
						null,
						null);
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
				.notify(11, notification);
	}

	/**
	 * The switch indicator icon is placed between the prefix and suffix strings.
	 */
	public Spannable buildLevelTip() {
		return buildImageText(
				getString(R.string.mh_incoming_update_level_tip_prefix),
				getString(R.string.mh_incoming_update_level_tip_suffix),
				R.drawable.mh_incall_switch_indicator);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Goes to the home screen instead of finishing, so the activity and the call stay alive in the
	 * background.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.mh_incall_hangup:
			// Both hang up and call resetCallState, so when the call ends the activity finishes
			// instead of restarting, and the buttons cannot be pressed again meanwhile.
			case R.id.mh_incoming_refuse:
				hangupCall();
				resetCallState();
				break;
			case R.id.mh_incall_speaker:
				if (sipService != null) {
					// The toggle is already checked or unchecked when the click arrives, so its
					// new value is sent directly and the notification follows it.
					sipService.setSpeakerphoneOn(speakerToggle.isChecked());
					if (speakerToggle.isChecked()) {
						showSpeakerNotification();
					} else {
						cancelSpeakerNotification();
					}
				}
				break;
			case R.id.mh_incall_switch:
				toggleSwitch();
				break;
			case R.id.mh_incall_hold:
				if (sipService != null) {
					SipCallSession call = getCurrentSession();
					if (call != null) {
						// A call with media that is neither locally held nor NONE is put on hold;
						// otherwise it is re-invited with true to resume.
						if (call.getMediaStatus() != SipCallSession.MediaState.LOCAL_HOLD
								&& call.getMediaStatus() != SipCallSession.MediaState.NONE) {
							sipService.hold(call.getCallId());
						} else {
							sipService.reinvite(call.getCallId(), true);
						}
					}
				}
				break;
			case R.id.mh_incall_mute:
				if (sipService != null) {
					sipService.setMicrophoneMute(muteToggle.isChecked());
					if (muteToggle.isChecked()) {
						showMuteNotification();
					} else {
						cancelMuteNotification();
					}
				}
				break;
			case R.id.mh_incoming_accept:
				answerCall();
				break;
			default:
				break;
			}
		} catch (RemoteException e) {
			Log.d(THIS_FILE, e.getMessage());
		}
	}

	/**
	 * The activity handles the configuration change itself, so only the UI is rebuilt from the
	 * current call.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		updateUiFromCall();
	}

	private boolean created;

	/**
	 * The launching intent's session is stored as the only session before the service is bound, so
	 * early UI refreshes have a call to show. Views must be bound before the animators that target
	 * them are built. restartOnEnd starts true, so a call that ends without user hangup resets the
	 * screen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.mh_incall);
		Intent intent = getIntent();
		// The session is a Parcelable from the call library, so its class loader must be set
		// before the extra is read.
		intent.setExtrasClassLoader(SipCallSession.class.getClassLoader());
		SipCallSession sessionToAdd = intent
				.getParcelableExtra("call_info");
		synchronized (sessionLock) {
			sessions = new SipCallSession[1];
			sessions[0] = sessionToAdd;
		}
		bindService(new Intent("com.soldarex.mixintong.phone.service.SipService").setPackage(getPackageName()),
				serviceConnection, Context.BIND_AUTO_CREATE);
		bindViews();
		setupAnimators();
		created = false;

		restartOnEnd = true;

		active = true;

		logBuffer = new StringBuffer();

		preferences = new PreferencesProviderWrapper(this);

		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// The wake lock turns the screen on at full brightness when acquired and keeps it on
		// briefly after release. It is not reference counted, so one release frees it however many
		// times it was acquired.
		callWakeLock = powerManager.newWakeLock(
				PowerManager.SCREEN_BRIGHT_WAKE_LOCK
						| PowerManager.ACQUIRE_CAUSES_WAKEUP
						| PowerManager.ON_AFTER_RELEASE,
				"com.soldarex.mihua.onIncomingCall");
		callWakeLock.setReferenceCounted(false);

		takeKeyEvents(true);

		// One receiver is registered for four actions; the single unregisterReceiver call in
		// onDestroy removes all of them.
		registerReceiver(callReceiver, new IntentFilter(
				"com.soldarex.mixintong.phone.service.CALL_CHANGED"));
		registerReceiver(callReceiver, new IntentFilter(
				"com.soldarex.mixintong.phone.service.MEDIA_CHANGED"));
		registerReceiver(callReceiver, new IntentFilter(
				"com.soldarex.mixintong.phone.service.SHOW_SAS"));
		registerReceiver(callReceiver, new IntentFilter(
				"com.soldarex.mixintong.phone.service.MESSAGE_RECEIVED"));

		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		Log.d(THIS_FILE, "Proximty sensor : " + proximitySensor);
		keyguardWrapper = KeyguardWrapper.getKeyguardManager(this);

		if (preferences.getPreferenceBooleanValue("prevent_screen_rotation")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		if (quitTimer == null) {
			quitTimer = new Timer("Quit-timer");
		}
	}

	/**
	 * Releases every resource that onCreate and the call code took: the quit timer, the service
	 * binding, both wake locks and the receiver.
	 */
	@Override
	protected void onDestroy() {
		active = false;

		if (quitTimer != null) {
			quitTimer.cancel();
			quitTimer.purge();
			quitTimer = null;
		}

		// Any exception from unbinding is only logged, so teardown continues with the wake locks
		// and receiver.
		try {
			unbindService(serviceConnection);
		} catch (Exception e) {
			Log.w(THIS_FILE, "unbindService exception");
		}
		sipService = null;
		if (callWakeLock != null) {
			if (callWakeLock.isHeld()) {
				callWakeLock.release();
			}
		}
		if (incomingWakeLock != null) {
			if (incomingWakeLock.isHeld()) {
				incomingWakeLock.release();
			}
		}
		unregisterReceiver(callReceiver);
		super.onDestroy();

	}

	/**
	 * Search is consumed, end-call hangs up, and call-key presses go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d(THIS_FILE, "Key down : " + keyCode);
		boolean handled = false;
		SipCallSession callInfo;

		switch (keyCode) {
		case KeyEvent.KEYCODE_SEARCH: {
			return true;
		}

		case KeyEvent.KEYCODE_CALL: {
			Log.d(THIS_FILE, "keycode call.");
			break;
		}

		case KeyEvent.KEYCODE_ENDCALL: {
			hangupCall();
			return true;
		}

		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN: {
			Log.d(THIS_FILE, "onKeyDown: Volume button pressed");
			int direction = (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) ? AudioManager.ADJUST_LOWER
					: AudioManager.ADJUST_RAISE;

			callInfo = getCurrentSession();
			// The key is consumed when there is a call, or when the service is not bound at all.
			// With a bound service but no call it falls out of the switch, since this is the last
			// case, and reaches the default handling.
			if (callInfo != null || sipService == null) {
				if (sipService != null) {
					try {
						sipService.adjustVolume(callInfo,
								direction,
								AudioManager.FLAG_SHOW_UI);
					} catch (RemoteException e) {
						Log.e(THIS_FILE, "Can't adjust volume", e);
					}
				}
				return true;
			}
		}
		}
		if (!handled) {
			return super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * Volume, call and search key releases are consumed to match onKeyDown. End-call hangs up but
	 * still passes to the default handling, because handled stays false.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Log.d(THIS_FILE, "Key up : " + keyCode);
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_CALL:
		case KeyEvent.KEYCODE_SEARCH:
			handled = true;
			break;
		case KeyEvent.KEYCODE_ENDCALL:
			hangupCall();
			break;
		}
		if (!handled) {
			return super.onKeyUp(keyCode, event);
		}
		return handled;
	}

	private ServiceConnection serviceConnection = new InCallServiceConnection(this);

	/**
	 * Only replaces the stored intent; the sessions array is not rebuilt from the new intent's
	 * extras.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		setIntent(intent);
		Log.d(THIS_FILE, "New intent is launched");
		super.onNewIntent(intent);
	}

	/**
	 * Stops listening to the proximity sensor while paused; onResume registers it again.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		if (proximitySensor != null) {
			if (sensorRegistered) {
				sensorRegistered = false;
				sensorManager.unregisterListener(this);
				Log.d(THIS_FILE, "Unregister to sensor is done !!!");
			}
		}

	}

	/**
	 * The sensor is registered only when there is no incoming wake lock. firstSensorEvent is reset
	 * so the first reading after registering is ignored. The message with code 0 is posted every
	 * time the activity resumes.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (proximitySensor != null) {
			if (incomingWakeLock == null) {
				if (!sensorRegistered) {
					firstSensorEvent = true;
					Log.d(THIS_FILE, "Register sensor");
					sensorManager.registerListener(this,
							proximitySensor,
							SensorManager.SENSOR_DELAY_NORMAL);

					sensorRegistered = true;
				}
			}
		}
		uiHandler.sendMessage(uiHandler.obtainMessage(0));

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		Log.d(THIS_FILE, "Tracked : " + sensorRegistered);
		// the first event after registering is skipped
		if (sensorRegistered && !firstSensorEvent) {
			float distance = event.values[0];
			// Near means a reading from 0 inclusive up to the threshold, also below the sensor's
			// maximum range; with a threshold of 5 and a range of 8, a reading of 3 is near and 5
			// is not.
			boolean newNear = (distance >= 0.0 && distance < PROXIMITY_THRESHOLD && distance < event.sensor
					.getMaximumRange());

			if (nearEnough && newNear) {

			}

			Log.d(THIS_FILE, "Distance is now " + distance);
			SipCallSession session = getCurrentSession();

			if (session != null) {
				boolean forceTurnScreenOff = false;
				int callState = session.getCallState();
				// Because && binds tighter than ||, the outgoing-only condition applies to EARLY
				// alone; CONFIRMED, CONNECTING and CALLING match for both directions.
				forceTurnScreenOff = callState == SipCallSession.InvState.CONFIRMED
						|| callState == SipCallSession.InvState.CONNECTING
						|| callState == SipCallSession.InvState.CALLING
						|| callState == SipCallSession.InvState.EARLY
						&& !session.isIncoming();
			}
		}
		// Clearing the flag after the check means the first event after registering is skipped
		// even when it carries a valid reading.
		if (firstSensorEvent) {
			firstSensorEvent = false;
		}
	}

	/**
	 * Unlocks the keyguard so the call screen shows over the lock screen; onStop locks it again.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		keyguardWrapper.unlock();

		if (proximitySensor != null) {
			if (powerManager != null) {
				WifiManager wMgr = (WifiManager) getSystemService(WIFI_SERVICE);
				if (wMgr.getConnectionInfo() != null) {
					if (preferences.getPreferenceBooleanValue("keep_awake_incall")) {
					}
				}
			}
		}
	}

	/**
	 * Proximity readings below this many units count as near, subject to the sensor's maximum
	 * range.
	 */
	private static final float PROXIMITY_THRESHOLD = 5.0f;

	/**
	 * Releases the incoming wake lock and restores the keyguard taken down in onStart once the
	 * screen is no longer visible.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (incomingWakeLock != null && incomingWakeLock.isHeld()) {
			incomingWakeLock.release();
		}
		keyguardWrapper.lock();
	}

}
