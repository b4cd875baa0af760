/*
 * Lists the saved voice recordings for the current password, records new ones with a
 * press-and-hold button, and plays, moves, deletes, uploads or forwards them. The list is read
 * from the favourites table into favourites and shown through adapter; onResume, setEditMode and
 * clearSelection rebuild it from the database. A tap either toggles selection in edit mode or
 * starts VoicePlayer, whose RecordCallback methods report levels, progress and stop back here and
 * post UI work through handler. Recording runs from onTouch through MediaUtils, with a timer armed
 * 60 seconds ahead, and playingPosition ties playback callbacks to one list row.
 */
package com.renbevik.ssms.ui.favourite;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.chat.AttachmentInfo;
import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.cloud.CloudManager;
import com.renbevik.ssms.connection.UploadNotifier;
import com.renbevik.ssms.database.DatabaseManager;
import com.renbevik.ssms.favourite.FavouriteMessage;
import com.renbevik.ssms.favourite.Favourites;
import com.renbevik.ssms.password.PasswordManager;
import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.RecordCallback;
import com.renbevik.ssms.ui.VoiceVolumeView;
import com.renbevik.ssms.ui.dialog.DialogHelper;
import com.renbevik.ssms.ui.figureplate.TransferFavouriteFigurePlate;
import com.renbevik.ssms.ui.pickcontact.PickContactsActivity;
import com.renbevik.ssms.utils.FileUtils;
import com.renbevik.ssms.utils.Logger;
import com.renbevik.ssms.utils.MediaUtils;
import com.renbevik.ssms.voice.VoicePlayer;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own click, touch, list-item and playback listener, so the widgets wired in onCreate
 * and the VoicePlayer all call back into the methods below.
 */
public class FavouriteSoundsActivity extends BaseActivity implements
		View.OnTouchListener, AdapterView.OnItemClickListener, RecordCallback {

	/**
	 * 收藏内容列表
	 */
	ArrayList favourites;

	/**
	 * 收藏Adapter
	 */
	FavouriteAudioAdapter adapter;

	/**
	 * 列表控件
	 */
	ListView listView;

	/**
	 * 顶部标题
	 */
	private TextView titleText;

	/**
	 * 增加按钮
	 */
	private View addButtonLayout;

	/**
	 * 取消编辑按钮
	 */
	private View confirmLayout;

	/**
	 * 编辑按钮
	 */
	private View editButtonLayout;

	/**
	 * 全选按钮
	 */
	private View selectAllLayout;

	/**
	 * 底部编辑栏
	 */
	private LinearLayout editBarLayout;

	/**
	 * Sends the selected recordings in uploadSelected; handler is registered as its listener in
	 * onCreate.
	 */
	CloudManager recordManager;

	/**
	 * 录音布局
	 */
	private View recordLayout;
	/**
	 * 录音按钮
	 */
	Button recordButton;

	/**
	 * 显示录音等级的控件
	 */
	ImageView recordingIcon;

	/**
	 * Shown while a recording runs: showRecordingHint brings it forward and hideRecordingHint
	 * removes it.
	 */
	View recordingLayout;
	/**
	 * 短录音提示布局
	 */
	View shortRecordLayout;

	/**
	 * Shown by showLongRecordHint, which also ends the recording; a SoundsHideTask is scheduled
	 * three seconds after it appears.
	 */
	View longRecordLayout;

	/**
	 * Created on each press in startRecordTimer and cancelled in playRecording, so a release
	 * before 60 seconds keeps its task from running.
	 */
	Timer recordTimer;

	/**
	 * 播放
	 */

	View playerContainer;

	/**
	 * The item last handed to audioPlayer; onStop2 clears its loaded flag when playback ends.
	 */
	FavouriteMessage playingItem;

	/**
	 * 扬声器模式提示栏
	 */
	View speakerBar;

	VoicePlayer audioPlayer;

	VoiceVolumeView voiceVisualizer;

	/**
	 * 收藏音频消息类型
	 */
	int audioType = MessageType.AUDIO.ordinal();

	String recordPath = SDCardManager.favouriteAudiosDir;

	/**
	 * 是否处于编辑状态
	 */
	boolean editMode = false;

	boolean uploading = false;

	long playStartTime = 0;

	/**
	 * 处理消息的Handler，提醒页面更新内容
	 */
	Handler handler = new FavouriteSoundsHandler(
			this);

	/**
	 * Index of the row being played, or -1 when nothing plays; onLevelChanged and
	 * onProgressChanged do nothing while it is -1.
	 */
	int playingPosition = -1;

	long playingId = 0l;

	Logger log = new Logger("FavouriteSoundsActivity", true);

	/**
	 * 按钮点击事件处理
	 */

	@Override
	public void onClick(View view) {
		super.onClick(view);

		switch (view.getId()) {
		case R.id.favourite_title_back_ll:
			finish();
			break;
		case R.id.favourite_title_edit_ll:
			setEditMode(true);

			break;
		case R.id.favourite_title_confirm_ll:
			setEditMode(false);
			break;
		case R.id.favourite_title_select_all_ll:
			// Works as a toggle: with 5 rows and all 5 selected it clears every flag, while with 3
			// of 5 selected it selects all of them.
			if (countSelected() == favourites.size()) {
				selectAll(false);
			} else {
				selectAll(true);
			}
			updateSelectedCount(countSelected());
			break;
		case R.id.mx_favourite_edit_move_tv:
			moveSelected();
			break;
		case R.id.mx_favourite_edit_delete_tv:
			confirmDelete();
			break;
		case R.id.mx_favourite_edit_upload_tv:
			uploadSelected();
			break;
		case R.id.mx_favourite_edit_forward_tv:
			forwardSelected();
			break;

		case R.id.speaker_mode_bar_x_icon:
			speakerBar.setVisibility(View.INVISIBLE);

			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mx_favourite_audio);
		recordManager = new CloudManager();
		// Registering handler here sends upload results to the same handler that recording,
		// encryption and playback messages use.
		recordManager.addListener(handler);
		listView = (ListView) findViewById(R.id.favourites_sound_lv);
		titleText = (TextView) findViewById(R.id.favourite_title_text_tv);
		addButtonLayout = findViewById(R.id.favourite_title_add_ll);
		addButtonLayout.setOnClickListener(this);
		editButtonLayout = findViewById(R.id.favourite_title_edit_ll);
		editButtonLayout.setOnClickListener(this);
		selectAllLayout = findViewById(R.id.favourite_title_select_all_ll);
		selectAllLayout.setOnClickListener(this);
		confirmLayout = findViewById(R.id.favourite_title_confirm_ll);
		confirmLayout.setOnClickListener(this);

		editBarLayout = (LinearLayout) findViewById(R.id.favourite_edit_ll);
		findViewById(R.id.mx_favourite_edit_move_tv).setOnClickListener(this);
		findViewById(R.id.mx_favourite_edit_delete_tv).setOnClickListener(this);
		findViewById(R.id.mx_favourite_edit_upload_tv).setOnClickListener(this);
		forwardButton = findViewById(R.id.mx_favourite_edit_forward_tv);
		forwardButton.setOnClickListener(this);
		findViewById(R.id.favourite_title_back_ll).setOnClickListener(this);
		titleText.setText("录音");

		recordButton = (Button) findViewById(R.id.favourites_voice_record_button);

		recordLayout = findViewById(R.id.mx_favourite_audio_record_layout);
		recordingIcon = (ImageView) findViewById(R.id.is_recording_imageview);
		recordingLayout = findViewById(R.id.is_recording_ll);
		shortRecordLayout = findViewById(R.id.record_time_short_container);
		longRecordLayout = findViewById(R.id.record_time_long_container);

		recordButton.setOnClickListener(this);
		recordButton.setOnTouchListener(this);

		findViewById(R.id.speaker_mode_bar_x_icon).setOnClickListener(this);

		favourites = new ArrayList();
		// The list is filled before the adapter wraps it; later reloads clear and refill this same
		// object so the adapter keeps pointing at it.
		loadFavourites();
		log.debug("size is : " + favourites.size());
		adapter = new FavouriteAudioAdapter(favourites, this);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(this);
		playerContainer = findViewById(R.id.favourite_audio_layout_container);
		speakerBar = findViewById(R.id.speaker_mode_bar);
		speakerBar.bringToFront();
		audioPlayer = new VoicePlayer(this);
		// Starts in browse mode; this needs adapter, recordLayout and the title views assigned
		// above.
		setEditMode(false);

	}

	@Override
	protected void onDestroy() {
		log.debug("onDestory is called.");
		// Stopping the recorder and deleting the file it reports discards any recording still
		// running when the screen is destroyed.
		FileUtils.deleteFile(MediaUtils.stopRecord());

		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {

		// In edit mode a tap only flips the item's selection and refreshes the title count;
		// nothing is played.
		if (editMode) {

			FavouriteMessage favourite = (FavouriteMessage) favourites
					.get(position);
			if (favourite.getSelected()) {
				favourite.setSelected(false);
			} else {
				favourite.setSelected(true);
			}
			updateSelectedCount(countSelected());
			log.debug("favourite is checked : " + favourite.getSelected());

			adapter.notifyDataSetChanged();

		} else {
			FavouriteMessage item = (FavouriteMessage) favourites.get(position);
			// A second tap on the loaded row stops it; a tap on any other row stops the current
			// sound and takes over playback.
			if (item.getLoaded()) {

				item.setLoaded(false);
				MediaUtils.stopPlayback();

			} else {

				MediaUtils.stopPlayback();
				playingPosition = position;

				playingId = item.getMessageId();
				// encryptAttachment returns the path that audioPlayer plays below.
				String file = item.encryptAttachment();

				// Clearing every loaded flag first leaves this row as the only loaded one once it
				// is set below.
				for (FavouriteMessage audio : (ArrayList<FavouriteMessage>) favourites) {
					if (audio.getLoaded()) {
						audio.setLoaded(false);
					}
				}
				item.setLoaded(true);
				// The handler, not this method, redraws the list to show the new loaded state.
				Message.obtain(handler, 2009)
						.sendToTarget();

				playingItem = item;
				audioPlayer.play(file);
			}
		}

	}

	private void loadFavourites() {

		// Matches rows whose ishidden column equals the current password id, whose type is the
		// audio ordinal and whose attachmentDeleted is 0; with password id 2 and ordinal 3 the
		// arguments are {"2","3","0"}.
		String[] params = { Integer.toString(PasswordManager
				.getCurrentPasswordId()), Integer.toString(audioType),
				Integer.toString(0) };

		log.debug("ishidden=? AND type=? AND attachmentDeleted=?");

		SQLiteDatabase db = DatabaseManager.INSTANCE.getDatabase();
		Cursor cursor = db.query("favourites", null,
				"ishidden=? AND type=? AND attachmentDeleted=?", params, null, null,
				null);

		// Each row becomes one FavouriteMessage appended to the existing list, so callers clear it
		// first or rows appear twice.
		while (cursor.moveToNext()) {
			FavouriteMessage favourite = Favourites.cursorToItem(cursor);

			favourites.add(favourite);
		}
		cursor.close();
	}

	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		finish();
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onResume() {
		// Reloading on every resume picks up database changes made while the screen was hidden.
		reloadList();
		super.onResume();
	}

	@Override
	protected void onRightBtnClick() {
		super.onRightBtnClick();

		// The right title button toggles between edit and browse mode.
		if (editMode) {
			setEditMode(false);
		} else {
			setEditMode(true);
		}
	}

	@Override
	protected void onStop() {

		super.onStop();
		// Playback stops whenever the screen leaves view.
		MediaUtils.stopPlayback();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (v.getId() == R.id.favourites_voice_record_button) {
			String filePath;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:

				// Recording starts only when the storage directories exist; otherwise just a toast
				// appears, with no timer or hint, and the later release still runs playRecording.
				if (SDCardManager.ensureDirectories()) {
					filePath = Favourites.newAudioPath();
					MediaUtils.startRecord(filePath, handler);
					startRecordTimer();
					showRecordingHint();

				} else {
					Toast.makeText(this, R.string.sdcard_unavailable, Toast.LENGTH_SHORT).show();
				}
				break;
			case MotionEvent.ACTION_UP:
				// Release and cancel end the recording the same way, so a gesture taken over by
				// the system is still kept or dropped by its duration.
				playRecording();
				break;
			case MotionEvent.ACTION_CANCEL:
				playRecording();
				break;

			}
			// Returning false leaves the event unconsumed, so the button still gets its normal
			// pressed and click handling.
			return false;
		}

		return false;
	}

	/**
	 * 点击编辑按钮，对选中内容进行移动操作
	 */
	private void moveSelected() {

		if (countSelected() < 1) {
			Toast.makeText(getApplicationContext(), "请至少勾选一项", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		ArrayList selected = new ArrayList();
		for (int i = 0; i < favourites.size(); i++) {
			if (((FavouriteMessage) favourites.get(i)).getSelected()) {
				selected.add(((FavouriteMessage) favourites.get(i)));
			}
		}

		// Only the message ids go to the next screen, as a long array under the "selected" extra.
		long[] ids = new long[selected.size()];
		for (int i = 0; i < selected.size(); i++) {

			ids[i] = ((FavouriteMessage) selected.get(i)).getMessageId();
		}

		// Edit mode is left before the target screen opens, which also rebuilds the list from the
		// database.
		setEditMode(false);

		Intent intent = new Intent();
		intent.setClass(this, TransferFavouriteFigurePlate.class);
		intent.putExtra("selected", ids);
		startActivity(intent);

	}

	/**
	 * 点击编辑按钮，对选中内容进行删除操作
	 */
	private void confirmDelete() {

		// The dialog's confirm action goes to FavouriteSoundsDialogClickListener; this method
		// deletes nothing itself.
		if (countSelected() > 0) {
			DialogHelper.showCancelableDialog(getString(R.string.remove), ""
					+ getString(R.string.delete_smms),
					getString(R.string.confirm), new FavouriteSoundsDialogClickListener(this), this);
		} else {
			Toast.makeText(getApplicationContext(), "请至少勾选一项",
					Toast.LENGTH_LONG).show();
			return;
		}
	}

	/**
	 * 删除选中项
	 */

	final void clearSelection() {
		for (int i = 0; i < favourites.size(); i++) {

			if (((FavouriteMessage) favourites.get(i)).getSelected()) {

				FavouriteMessage f = (FavouriteMessage) favourites.get(i);
				// Each selected item deletes itself as an audio favourite; the list is rebuilt
				// only after the loop, so indexes stay valid while iterating.
				f.deleteByType(MessageType.AUDIO);
			}
		}

		setEditMode(false);
		reloadList();

	}

	/**
	 * 刷新列表
	 */

	final void reloadList() {
		// Clearing and refilling in place keeps the adapter bound to the same list object.
		favourites.clear();
		loadFavourites();
		adapter.notifyDataSetChanged();
	}

	/**
	 * 刷新Adapter
	 */

	final void refreshAdapter() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * Switches the title bar, bottom edit bar, record area and row checkboxes between the edit and
	 * browse layouts, then reloads the list from the database.
	 */
	private void setEditMode(boolean editMode) {
		this.editMode = editMode;
		if (this.editMode) {
			editBarLayout.setVisibility(View.VISIBLE);

			addButtonLayout.setVisibility(View.GONE);
			editButtonLayout.setVisibility(View.GONE);
			confirmLayout.setVisibility(View.VISIBLE);
			selectAllLayout.setVisibility(View.VISIBLE);
			titleText.setText("");
			adapter.setEditMode(true);
			setCheckBoxVisibility(View.VISIBLE);
			// Entering edit mode starts with nothing selected.
			selectAll(false);
			recordLayout.setVisibility(View.GONE);
			forwardButton.setVisibility(View.VISIBLE);
		} else {
			editBarLayout.setVisibility(View.GONE);

			addButtonLayout.setVisibility(View.GONE);
			editButtonLayout.setVisibility(View.VISIBLE);
			confirmLayout.setVisibility(View.GONE);
			selectAllLayout.setVisibility(View.GONE);
			titleText.setText("录音");
			adapter.setEditMode(false);
			setCheckBoxVisibility(View.GONE);
			recordLayout.setVisibility(View.VISIBLE);
		}
		adapter.setEditMode(editMode);
		reloadList();
	}

	/**
	 * 显示或隐藏所有选择框CheckBox
	 * 
	 * @param visibility
	 *            - 选择框的状态（{@link View#VISIBLE VISIBLE},
	 *            {@link View#INVISIBLE INVISIBLE} or {@link View#GONE GONE}
	 *            ）
	 */
	private void setCheckBoxVisibility(int visibility) {

		// Only attached rows are reached: getChildAt returns null for indexes past the visible
		// children, and the null check skips those.
		for (int i = 0; i < listView.getCount(); i++) {

			View view = listView.getChildAt(i);
			if (view != null) {
				((CheckBox) view
						.findViewById(R.id.favourite_sound_item_checkbox))
						.setVisibility(visibility);
				TextView totalTime = (TextView) view
						.findViewById(R.id.favourite_audio_total_time_tv);
				// The checkbox and the total-time label take turns, so hiding the checkboxes shows
				// the time again.
				if (visibility == View.GONE) {
					totalTime.setVisibility(View.VISIBLE);
				} else {
					totalTime.setVisibility(View.GONE);
				}
			}
		}
	}

	private void selectAll(boolean value) {

		for (int i = 0; i < listView.getCount(); i++) {

			View view = listView.getChildAt(i);
			if (view != null) {
				((CheckBox) view
						.findViewById(R.id.favourite_sound_item_checkbox))
						.setChecked(value);
			}
			((FavouriteMessage) favourites.get(i)).setSelected(value);
		}
	}

	/**
	 * 统计选中条目个数
	 */

	private int countSelected() {
		int selected = 0;
		for (int i = 0; i < favourites.size(); i++) {
			if (((FavouriteMessage) favourites.get(i)).getSelected()) {
				selected++;
			}
		}
		return selected;
	}

	/**
	 * 
	 * 更新标题中的选中数量
	 * 
	 * @param count
	 */

	private void updateSelectedCount(int count) {

		int selected = count;

		if (selected == 0) {
			titleText.setText("");
		} else {
			// With 3 selected the title reads 已选择3个; with none it is blank.
			titleText.setText(String.format("已选择%d个", selected));
		}

		// Forwarding takes exactly one item, so the forward button is hidden once two or more are
		// selected.
		if (selected > 1) {
			forwardButton.setVisibility(View.INVISIBLE);
		} else {
			forwardButton.setVisibility(View.VISIBLE);
		}
	}

	private void forwardSelected() {
		// 转发选中项

		int selected = countSelected();
		FavouriteMessage favourite = null;
		// Only a single selection is forwarded; the loop keeps the last selected item, which with
		// one selection is that item.
		if (selected == 1) {
			for (int i = 0; i < favourites.size(); i++) {
				favourite = (((FavouriteMessage) favourites.get(i))
						.getSelected()) ? ((FavouriteMessage) favourites.get(i))
						: favourite;
			}

		} else {
			Toast.makeText(getApplicationContext(), "请至少勾选一项",
					Toast.LENGTH_SHORT).show();
			return;
		}

		// The recording goes out as a one-element attachment list, with mode 1, to
		// PickContactsActivity.
		ArrayList attachments = new ArrayList();
		AttachmentInfo info = new AttachmentInfo(favourite.getFilePath(),
				favourite.getType());
		attachments.add(info);

		Intent intent = new Intent(this, PickContactsActivity.class);
		intent.putExtra("mode", 1);
		intent.putExtra("forward_message", attachments);
		startActivity(intent);

	}

	private void uploadSelected() {

		// The online check comes before the selection check, so an offline user sees the network
		// notice even with nothing selected.
		if (!SMMSManager.instance.getAccountStore().isOnline()) {
			SSMSApplication.showToast(R.string.nonet_notice_3);
			return;
		}
		if (countSelected() < 1) {
			Toast.makeText(getApplicationContext(), "请至少勾选一项",
					Toast.LENGTH_SHORT).show();
			return;
		}
		ArrayList selected = new ArrayList();
		for (int i = 0; i < favourites.size(); i++) {
			if (((FavouriteMessage) favourites.get(i)).getSelected()) {
				selected.add(((FavouriteMessage) favourites.get(i)));
			}
		}

		// The upload runs through recordManager, whose listener is handler.
		recordManager.sendExistingFiles(selected);

		setEditMode(false);

		uploading = true;
		UploadNotifier.showUploading();

	}

	final void showRecordingHint() {
		recordingLayout.setVisibility(View.VISIBLE);
		shortRecordLayout.setVisibility(View.GONE);
		longRecordLayout.setVisibility(View.GONE);
		recordingLayout.bringToFront();

		recordButton.setText(R.string.release_to_send);

		// The visualizer is created on the first recording and reused afterwards;
		// handleVoiceMessage feeds it.
		if (voiceVisualizer == null) {
			voiceVisualizer = new VoiceVolumeView(recordingIcon, handler);
		}

	}

	final void hideRecordingHint() {

		recordingLayout.setVisibility(View.GONE);

		recordButton.setPressed(false);
		recordButton.setEnabled(true);
		recordButton.setClickable(true);
		recordButton.setText(R.string.hold_to_talk);

	}

	final void hideShortRecordHint() {

		shortRecordLayout.setVisibility(View.GONE);
		recordButton.setPressed(false);
		recordButton.setEnabled(true);
		recordButton.setClickable(true);
	}

	final void showShortRecordHint() {

		shortRecordLayout.setVisibility(View.VISIBLE);
		longRecordLayout.setVisibility(View.GONE);
		recordingLayout.setVisibility(View.GONE);
		shortRecordLayout.bringToFront();
		// The button stays disabled while the short hint shows; SoundsStartTask gets the timer and
		// runs one second later.
		recordButton.setEnabled(false);
		recordButton.setClickable(false);
		Timer timer = new Timer();

		TimerTask task = new SoundsStartTask(this, timer);

		timer.schedule(task, 1 * 1000);

	}

	final void showLongRecordHint() {

		longRecordLayout.setVisibility(View.VISIBLE);
		shortRecordLayout.setVisibility(View.GONE);
		recordingLayout.setVisibility(View.GONE);
		longRecordLayout.bringToFront();
		// The recording is ended first, then SoundsHideTask is scheduled three seconds later.
		playRecording();
		Timer timer = new Timer();

		TimerTask task = new SoundsHideTask(this, timer);

		timer.schedule(task, 3 * 1000);
	}

	private void startRecordTimer() {

		recordTimer = new Timer();

		// Schedules one task 60 seconds after the press, not a repeating one.
		recordTimer.schedule(new SoundsUpdateTask(this), 60 * 1000);

	}

	private void cancelRecordTimer() {

		// the timer is only created once recording has actually started
		if (recordTimer != null) {
			recordTimer.cancel();
		}

	}

	private View forwardButton;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		log.debug("sound activity requestCode is : " + requestCode);
		log.debug("sound activity resultCode is : " + resultCode);
	}

	/**
	 * Ends the current recording and keeps it only if it lasts at least one second, measured with
	 * a temporary MediaPlayer that is released at once. A 600 ms clip is deleted and the short
	 * hint shown; a 2500 ms clip goes to playAudioFile. If no player can be made the duration
	 * stays 0, so the file counts as too short.
	 */
	public void playRecording() {
		cancelRecordTimer();
		String filePath = MediaUtils.stopRecord();
		// With a null path the method leaves files and hints untouched.
		if (filePath != null) {

			MediaPlayer audio = MediaPlayer.create(this,
					Uri.parse(filePath));

			int duration = 0;
			log.debug("mediaPlayer is : " + audio);
			if (audio != null) {
				duration = audio.getDuration();
				audio.release();

			}
			hideRecordingHint();
			log.debug("duration is : " + duration);
			if (duration < 1000) {
				FileUtils.deleteFile(filePath);
				showShortRecordHint();
			} else {
				playAudioFile(filePath);
				hideRecordingHint();
			}
		}
	}

	void playAudioFile(String filePath) {

		// The recorded file is handed to a MediaEncryptThread together with the handler and the
		// audio type ordinal; nothing is played here.
		new MediaEncryptThread(null, handler, MessageType.AUDIO.ordinal(),
				filePath, null, false).start();

	}

	private void showSpeakerBar() {
		speakerBar.setVisibility(View.VISIBLE);
		speakerBar.bringToFront();
		speakerBar.setClickable(true);
		Timer timer = new Timer();
		TimerTask task = new SoundsPlaybackResetTask(this, timer);
		// SoundsPlaybackResetTask runs 1.5 seconds after the bar appears.
		timer.schedule(task, 3 * 500);
	}

	void handleVoiceMessage(Message message) {

		if (voiceVisualizer != null) {
			// An arg1 of 0 passes arg2 to updateVolume, any other arg1 passes it to
			// setVolumeLevel; before the first recording the visualizer is null and such messages
			// are ignored.
			if (message.arg1 == 0) {
				voiceVisualizer.updateVolume(message.arg2);
			} else {
				voiceVisualizer.setVolumeLevel(message.arg2);
			}
		}

	}

	@Override
	public void onLevelChanged(int volumn) {

		if (playingPosition >= 0) {
			log.debug("onVioceTotalTime postion" + playingPosition);

			// The value is formatted as a duration and sent with the playing row to
			// SoundTotalTimeUpdater through handler.
			String formatedTime = AudioViewHolder.formatDuration(volumn);

			FavouriteMessage item = (FavouriteMessage) favourites
					.get(playingPosition);

			handler.post(new SoundTotalTimeUpdater(this, item, volumn,
					formatedTime));
		}
	}

	@Override
	public void onStatusChanged(int audioOutput, int status) {

		// Status 0 shows the player panel and, when audioOutput is 1, the speaker bar; status 1
		// hides the panel; other values change nothing.
		switch (status) {

		case 0:
			playerContainer.setVisibility(View.VISIBLE);
			if (audioOutput == 1) {
				showSpeakerBar();
			}

			break;
		case 1:
			playerContainer.setVisibility(View.INVISIBLE);
			playerContainer.bringToFront();

			break;

		}

	}

	@Override
	public void onProgressChanged(int position, int total, int progress) {

		if (playingPosition >= 0) {
			log.debug("onViocePlayProgress postion" + playingPosition);
			log.debug("onViocePlayProgress progress" + progress);
			// Position and total are both formatted as durations for SoundProgressUpdater, which
			// runs through handler.
			String formatedTime = AudioViewHolder.formatDuration(position);
			String formatedTotalTime = AudioViewHolder.formatDuration(total);

			handler.post(new SoundProgressUpdater(this, progress,
					formatedTime, formatedTotalTime));

		}

	}

	@Override
	public void onStart2() {
		log.debug("on voice starts to play.");
	}

	@Override
	public void onStop2() {
		// Resetting playingPosition turns later level and progress callbacks into no-ops until the
		// next tap.
		playingPosition = -1;
		playingItem.setLoaded(false);
		Message.obtain(handler, 2009)
				.sendToTarget();
	}

	@Override
	public void finishAll() {
		super.finishAll();

	}

}
