/*
 * Shows the items of one saved favourite, picked out by the address and save_time intent extras,
 * with a portrait, a name, the save time and a label. onCreate reads the extras and binds an
 * adapter to favourites; onStart clears and reloads that list ordered by timestamp and fills the
 * header from its first item, so at least one row must match. selectFavourite starts or stops
 * audio through VoicePlayer, whose RecordCallback methods post row updates through handler, and
 * selectedPosition links those callbacks to the playing row.
 */
package com.renbevik.ssms.ui.favourite;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soldarex.mihua.util.PortraitUtils;
import com.renbevik.ssms.R;
import com.renbevik.ssms.group.GroupManager;
import com.renbevik.ssms.database.DatabaseManager;
import com.renbevik.ssms.favourite.FavouriteMessage;
import com.renbevik.ssms.favourite.Favourites;
import com.renbevik.ssms.favourite.FavouriteViewAdapter;
import com.renbevik.ssms.password.PasswordManager;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.RecordCallback;
import com.renbevik.ssms.utils.ContactUtils2;
import com.renbevik.ssms.utils.MediaUtils;
import com.renbevik.ssms.utils.TimeUtils;
import com.renbevik.ssms.voice.VoicePlayer;

import java.util.ArrayList;

public class FavouriteTextActivity extends BaseActivity implements RecordCallback{

	private ImageView portraitView;
	private TextView nameView;
	ListView listView;
	private TextView timeView;
	private TextView labelView;
	private String address;
	private String saveTime;
	private VoicePlayer audioPlayer;

	private FavouriteViewAdapter adapter;
	private ArrayList favourites = new ArrayList();
	private final int labelRequestCode = 1;

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.mx_favourite_text_label_tv:
			openLabelPage();
			break;
		}
	}

	final void refreshAdapter() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * Matches rows for the current password id with the given address and save time, oldest
	 * timestamp first, appending them to the existing list.
	 */
	private void loadFavourites() {
		String[] params = { Integer.toString(PasswordManager
				.getCurrentPasswordId()), address, saveTime };

		SQLiteDatabase db = DatabaseManager.INSTANCE.getDatabase();
		Cursor cursor = db.query("favourites", null,
				"ishidden=? AND address=? AND savetime=?", params, null,
				null, "timestamp asc");
		while (cursor.moveToNext()) {
			FavouriteMessage favourite = Favourites.cursorToItem(cursor);
			favourites.add(favourite);
		}
		cursor.close();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mx_favourite_text);

		setTitleText("详情");
		setRightBtnSrc(R.drawable.mx_title_more_btn);

		setRightBtnVisibility(View.INVISIBLE);

		address = getIntent().getStringExtra("address");
		saveTime = getIntent().getStringExtra("save_time");

		labelView = (TextView) findViewById(R.id.mx_favourite_text_label_tv);
		labelView.setOnClickListener(this);
		portraitView = (ImageView) findViewById(R.id.mx_favourite_text_portrait_iv);
		nameView = (TextView) findViewById(R.id.mx_favourite_text_name_tv);
		listView = (ListView) findViewById(R.id.mx_favourite_text_lv);

		timeView = (TextView) findViewById(R.id.mx_favourite_text_time_tv);
		// save_time must hold a number string; it is both shown here and used as the savetime
		// query argument.
		timeView.setText("收藏于"
				+ TimeUtils.formatTime(Long.parseLong(saveTime)));

		adapter = new FavouriteViewAdapter(this, favourites);
		listView.setAdapter(adapter);
		audioPlayer = new VoicePlayer(this);
	}

	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();

		finish();
	}

	@Override
	protected void onRightBtnClick() {
		super.onRightBtnClick();

		showToast("功能开发中...");
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Reloading on every start picks up database changes made while the screen was stopped.
		favourites.clear();
		loadFavourites();

		portraitView.setTag(address);

		// Direction 1 on the first item picks the group portrait flag and, below, the group title;
		// any other value uses the contact name.
		PortraitUtils.showPortrait(
				this,
				address,
				((FavouriteMessage) favourites.get(0)).getDirection() == 1,
				R.drawable.mx_default_portrait_80, portraitView);

		if (((FavouriteMessage) favourites.get(0)).getDirection() == 1) {
			nameView.setText(GroupManager.getGroupTitleWithCount(address));
		} else {
			nameView.setText(ContactUtils2.getMassName(address));
		}

		String lables = ((FavouriteMessage) favourites.get(0)).getNote();

		labelView.setText(lables);
	}

	private void openLabelPage() {

		Intent intent = new Intent(this, FavouriteLabelActivity.class);
		// The whole list is passed to the label screen as the "favourite_list" extra.
		intent.putExtra("favourite_list", favourites);
		startActivity(intent);

	}

	private Handler handler = new TextMessageHandler(
			this);

	@Override
	public void onLevelChanged(int volumn) {

		// Ignored while no row is selected; otherwise the value and the selected row go to
		// TextPlayStartRunnable through handler.
		if (selectedPosition >= 0) {

			FavouriteMessage favourite = (FavouriteMessage) favourites
					.get(selectedPosition);
			handler.post(new TextPlayStartRunnable(this, favourite, volumn));
		}

	}

	@Override
	public void onStatusChanged(int status, int error) {
		
	}

	@Override
	public void onProgressChanged(int position, int total, int progress) {
		
		if (selectedPosition >= 0) {
			handler.post(new TextProgressRunnable(this, progress));

		}
		
	}

	/**
	 * Index of the row being played, or -1 when none is; onStop2 sets it back to -1.
	 */
	int selectedPosition = -1;
	String selectedFavouriteId = "";
	
	public void selectFavourite(FavouriteMessage favourite, int position) {
		// A row that is not loaded stops any current sound and starts playing; a loaded row is
		// stopped instead.
		if (!favourite.getLoaded()) {
			MediaUtils.stopPlayback();
			selectedPosition = position;
			selectedFavouriteId = Long.toString(favourite.getMessageId());
			String file = favourite.encryptAttachment();

			// Clearing every loaded flag first leaves this row as the only loaded one.
			for (FavouriteMessage audio : (ArrayList<FavouriteMessage>) favourites) {
				if (audio.getLoaded()) {
					audio.setLoaded(false);
				}
			}
			
			favourite.setLoaded(true);
			
			// The handler, not this method, refreshes the list to show the new state.
			Message.obtain(handler, 1)
					.sendToTarget();
			
			currentFavourite = favourite;
			audioPlayer.play(file);
		
			
		} else {
			
			favourite.setLoaded(false);
			MediaUtils.stopPlayback();
		}

	}
	
	
	
	FavouriteMessage currentFavourite;

	@Override
	public void onStart2() {
		
		
	}

	@Override
	public void onStop2() {
		// Resetting selectedPosition makes later level and progress callbacks no-ops until another
		// row is selected.
		selectedPosition = -1;
		currentFavourite.setLoaded(false);
		Message.obtain(handler, 1)
				.sendToTarget();
		
	}
}
