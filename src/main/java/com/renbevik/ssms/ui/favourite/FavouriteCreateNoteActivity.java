/*
 * Lets the user type a note and stores it, encrypted, in the favourites table when the screen is
 * left. Every way out, confirm, title back or the system back key, goes through onRightBtnClick,
 * which saves the text only when it is non-empty and then finishes.
 */
package com.renbevik.ssms.ui.favourite;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.favourite.Favourites;
import com.renbevik.ssms.password.PasswordManager;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.utils.EncryptUtils;
import com.renbevik.ssms.utils.SmileyUtils;
import com.renbevik.ssms.utils.StringUtils;
import com.renbevik.ssms.utils.TimeUtils;

public class FavouriteCreateNoteActivity extends BaseActivity {
  private TextView timeView;
  private EditText contentView;

  /**
   * Content is encrypted before storing. The current time is used for both time fields, and
   * the row is stored under the current password id.
   */
  private void saveNote(String content) {
    // One timestamp string is used for both time fields, so they always match for a new note.
    String time = SmileyUtils.getCurrentTimeMillisString();
    content = EncryptUtils.getInstance().encrypt(content);
    // The row is stored with type NOTE under the current password id, so it appears only to that
    // password.
    Favourites.insertRecord("", MessageType.NOTE.ordinal(), 1, content, time, time, 0, "", "", PasswordManager.getCurrentPasswordId(), 0);
  }

  public void onBackPressed() {
    super.onBackPressed();
    // Runs after super.onBackPressed, so back still saves the typed text and then calls finish.
    onRightBtnClick();
  }

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.mx_favourite_create_note);

    setTitleText(R.string.favourite_note_title);
    setRightBtnBackground(R.drawable.mx_title_confirm_btn);

    timeView = (TextView) findViewById(R.id.favourite_create_note_time_tv);
    contentView = (EditText) findViewById(R.id.favourite_create_note_content_et);
    timeView.setText(TimeUtils.getCurrentTime());
  }

  protected void onLeftBtnClick() {
    super.onLeftBtnClick();
    onRightBtnClick();
  }

  protected void onRightBtnClick() {
    super.onRightBtnClick();
    String content = contentView.getText().toString();
    // Empty input saves no row, but the screen still closes.
    if (!StringUtils.isEmpty(content)) {
      saveNote(content);
    }
    finish();
  }
}
