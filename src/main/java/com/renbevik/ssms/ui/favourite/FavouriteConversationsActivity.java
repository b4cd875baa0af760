/*
 * Lists favourite text conversations grouped by save time, with an edit mode for selecting groups
 * to delete, move or upload. loadConversations reads the favourites table sorted by save time and
 * folds consecutive rows sharing a save time into one MessageGroup. The conversations list is
 * shared by the adapter, the checkbox helpers and the click handlers, and a row's list position is
 * used directly as an index into it. setEditMode switches the title bar and edit bar and always
 * rebuilds the data through reloadList, and onResume reloads too, so the list follows changes made
 * in other screens.
 */
package com.renbevik.ssms.ui.favourite;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.cloud.CloudManager;
import com.renbevik.ssms.database.DatabaseManager;
import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.favourite.FavouriteMessage;
import com.renbevik.ssms.favourite.FavouriteNote;
import com.renbevik.ssms.favourite.Favourites;
import com.renbevik.ssms.favourite.MessageGroup;
import com.renbevik.ssms.connection.UploadNotifier;
import com.renbevik.ssms.password.PasswordManager;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.dialog.DialogHelper;
import com.renbevik.ssms.ui.figureplate.TransferFavouriteFigurePlate;
import com.renbevik.ssms.utils.ContactUtils2;

import java.util.ArrayList;

public class FavouriteConversationsActivity extends BaseActivity implements View.OnClickListener,
    AdapterView.OnItemClickListener {
  private View addButton;
  private View editButton;
  private View selectAllButton;
  private View confirmButton;
  private TextView titleView;
  private LinearLayout editLayout;
  private ListView listView;

  /**
   * Holds MessageGroup objects in display order; the adapter is built on this same list, so it is
   * cleared and refilled in place, never replaced.
   */
  private ArrayList conversations;
  /**
   * Holds notebook rows, cleared and reloaded together with the conversations.
   */
  private ArrayList notes;

  private FavouriteConversationAdapter adapter;

  private CloudManager messageStore;

  private boolean editMode = false;

  /**
   * Set to true once an upload has been queued.
   */
  boolean needsRefresh = false;

  /**
   * Registered with messageStore in onCreate so upload results from CloudManager reach this
   * activity.
   */
  private Handler handler = new ConversationHandler(this);

  private void loadConversations() {
    // Filters rows to the current password id, TEXT type, textDeleted 0 and a type_from of 0 or 2.
    String selectionArgs[] = { Integer.toString(PasswordManager.getCurrentPasswordId()),
        Integer.toString(MessageType.TEXT.ordinal()), Integer.toString(0), Integer.toString(0), Integer.toString(2) };
    // Sorting by savetime first keeps rows with the same save time next to each other, which the
    // grouping loop below depends on.
    Cursor c = DatabaseManager.INSTANCE.getDatabase().query("favourites", null, "ishidden=? AND type=? AND textDeleted=? AND (type_from=? OR type_from=?)", selectionArgs, null, null, "savetime desc,timestamp asc");

    // A save time that changes starts a new group. For example, rows with savetimes T2, T2, T1
    // give two groups: [m1, m2] under T2 and [m3] under T1.
    String lastGroup = "";
    ArrayList list = new ArrayList();
    while (c.moveToNext()) {
      String saveTime = c.getString(c.getColumnIndex("savetime"));
      FavouriteMessage fm = Favourites.cursorToItem(c);
      if (saveTime.equals(lastGroup)) {
        list.add(fm);
      } else {
        // The group keeps a reference to this list, so rows added to it later still land in the
        // group that was created here.
        list = new ArrayList();
        list.add(fm);
        // The group id is taken from the type_from of the group's first row, and onItemClick later
        // tests it.
        conversations.add(new MessageGroup(list, saveTime, c.getInt(c.getColumnIndex("type_from"))));
        lastGroup = saveTime;
      }
    }
    c.close();
  }

  private void updateSelectedTitle(int count) {
    if (count == 0) {
      // With nothing selected the title is left blank rather than showing a count of zero.
      titleView.setText("");
    } else {
      String format = "已选择%d个";
      titleView.setText(String.format(format, new Object[] { Integer.valueOf(count) }));
    }
  }

  /**
   * Both branches end in reloadList, so entering or leaving edit mode rebuilds every MessageGroup
   * from the database.
   */
  private final void setEditMode(boolean edit) {
    editMode = edit;
    if (editMode) {
      editLayout.setVisibility(View.VISIBLE);
      addButton.setVisibility(View.GONE);
      editButton.setVisibility(View.GONE);
      confirmButton.setVisibility(View.VISIBLE);
      selectAllButton.setVisibility(View.VISIBLE);
      titleView.setText("");
      adapter.setEditMode(true);
      setCheckBoxVisibility(View.VISIBLE);
      // Clears both the visible checkboxes and the selection flags before the reload.
      setAllChecked(false);
    } else {
      editLayout.setVisibility(View.GONE);
      addButton.setVisibility(View.GONE);
      editButton.setVisibility(View.VISIBLE);
      confirmButton.setVisibility(View.GONE);
      selectAllButton.setVisibility(View.GONE);
      titleView.setText("聊天记录");
      adapter.setEditMode(false);
      setCheckBoxVisibility(View.INVISIBLE);
    }
    adapter.setEditMode(edit);
    reloadList();
  }

  /**
   * Refills the shared lists and then notifies the adapter so the rows redraw from the new
   * contents.
   */
  private void reloadList() {
    conversations.clear();
    loadConversations();
    notes.clear();
    loadNotes();

    adapter.notifyDataSetChanged();
  }

  private final void setCheckBoxVisibility(int visibility) {
    // getChildAt indexes only the rows currently attached to the ListView, so rows that are off
    // screen come back null and are skipped.
    for (int i = 0; i < listView.getCount(); i++) {
      View view = listView.getChildAt(i);
      if (null != view) {
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.favourites_conversation_item_checkBox);
        checkBox.setVisibility(visibility);
      }
    }
  }

  /**
   * The loop runs to the ListView's count and uses the same index into conversations, so that
   * count must match the list size.
   */
  private final void setAllChecked(boolean allChecked) {
    for (int i = 0; i < listView.getCount(); i++) {
      View view = listView.getChildAt(i);
      if (null != view) {
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.favourites_conversation_item_checkBox);
        checkBox.setChecked(allChecked);
      }
      MessageGroup conversation = (MessageGroup) conversations.get(i);
      conversation.setSelected(allChecked);
    }
  }

  /**
   * Updates each selected group through markAllAsText, then leaves edit mode; the following
   * reloads rebuild the list from the database.
   */
  final void deleteChecked() {
    for (int i = 0; i < conversations.size(); i++) {
      if (((MessageGroup) conversations.get(i)).getSelected() == true)
        ((MessageGroup) conversations.get(i)).markAllAsText();
    }
    setEditMode(false);
    reloadList();
  }

  private void confirmDelete() {
    // The confirmation dialog appears only when at least one group is selected; its listener
    // receives this activity.
    if (countChecked() > 0) {
      DialogHelper.showCancelableDialog(getString(R.string.remove),
          new StringBuilder()
              .append(getString(R.string.delete_smms)).toString(),
          getString(R.string.confirm),
          new ConversationClearClickListener(this), this);
    } else
      Toast.makeText(getApplicationContext(), "请至少勾选一项", Toast.LENGTH_LONG).show();
  }

  private void moveChecked() {
    if (countChecked() >= 1) {
      // Flattens every message of every selected group into one list. For example, groups of 2 and
      // 3 messages give 5 ids.
      ArrayList messages = new ArrayList();
      for (int i = 0; i < conversations.size(); i++) {
        if (((MessageGroup) conversations.get(i)).getSelected()) {
          MessageGroup conversation = (MessageGroup) conversations.get(i);
          for (int j = 0; j < conversation.getMessages().size(); j++) {
            messages.add((FavouriteMessage) conversation.getMessages().get(j));
          }
        }
      }

      long selected[] = new long[messages.size()];
      for (int i = 0; i < selected.length; i++) {
        selected[i] = ((FavouriteMessage)messages.get(i)).getMessageId();
      }

      // Leaving edit mode reloads and clears the selection before the transfer screen opens, so
      // the selection is not still there on return.
      setEditMode(false);
      Intent intent = new Intent();
      intent.setClass(this, TransferFavouriteFigurePlate.class);
      intent.putExtra("selected", selected);
      startActivity(intent);
    } else {
      Toast.makeText(getApplicationContext(), "请至少勾选一项", Toast.LENGTH_SHORT).show();
    }
  }

  private int countChecked() {
    int count = 0;
    for (int i = 0; i < conversations.size(); i++) {
      if (((MessageGroup) conversations.get(i)).getSelected()) {
        count++;
      }
    }
    return count;
  }

  private void uploadChecked() {
    // The online check comes before the selection count, so when offline no selection message is
    // shown.
    if (!SMMSManager.instance.getAccountStore().isOnline()) {
      SSMSApplication.showToast(R.string.nonet_notice_3);
      return;
    }
    ArrayList selected = new ArrayList();
    if (countChecked() >= 1) {
      for (int i = 0; i < conversations.size(); i++) {
        if (((MessageGroup) conversations.get(i)).getSelected()) {
          ArrayList messages = ((MessageGroup) conversations.get(i)).getMessages();
          if (messages.size() > 0) {
            // The sender label for incoming lines comes from the first message's content2, shared
            // by the whole group.
            String address = ContactUtils2.getContactName(((FavouriteMessage) messages.get(0)).getContent2());
            StringBuilder builder = new StringBuilder();
            for (int j = 0; j < messages.size(); j++) {
              FavouriteMessage message = (FavouriteMessage) messages.get(j);
              String content = message.getText();
              int type = message.getType();
              // Image, audio and video messages are replaced with a short label; any other
              // non-text type keeps its own text.
              if (MessageType.TEXT.ordinal() != type) {
                if (MessageType.IMAGE.ordinal() == type) {
                  content = "图片";
                } else if (MessageType.AUDIO.ordinal() == type) {
                  content = "音频";
                } else if (MessageType.VIDEO.ordinal() == type) {
                  content = "视频";
                }
              }

              // Each line is prefixed with "我:" for messages where isNew is true and with the
              // contact name otherwise, e.g. "Name:hi\n我:图片\n".
              if (message.isNew()) {
                builder.append("我:" + content + "\n");
              } else {
                builder.append(address + ":" + content + "\n");
              }
            }
            // Each selected, non-empty group becomes one FavouriteNote; empty groups are skipped.
            FavouriteNote note = new FavouriteNote(((FavouriteMessage) messages.get(0)).getContent2(),
                builder.toString());
            selected.add(note);
          }
        }
      }

      // Queues all transcripts in one call; results come back through the handler registered in
      // onCreate.
      messageStore.resendQueue(selected);
      setEditMode(false);
      needsRefresh = true;
      UploadNotifier.showUploading();
    } else {
      Toast.makeText(getApplicationContext(), "请至少勾选一项", Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Loads NOTEBOOK rows for the current password id, with no ordering and no textDeleted filter.
   */
  private void loadNotes() {
    Cursor c = DatabaseManager.INSTANCE.getDatabase().query("favourites", null,
        "ishidden=? AND type=?",
        new String[] { Integer.toString(PasswordManager.getCurrentPasswordId()),
            Integer.toString(MessageType.NOTEBOOK.ordinal())
        },
        null,
        null,
        null);

    while (c.moveToNext()) {
      FavouriteMessage fn = Favourites.cursorToItem(c);
      notes.add(fn);
    }
    c.close();
  }

  public void finishAll() {
    super.finishAll();
  }

  public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
      case R.id.favourite_title_back_ll:
        finish();
        break;
      case R.id.favourite_title_edit_ll:
        setEditMode(true);
        break;
      case R.id.favourite_title_select_all_ll:
        // Select-all works as a toggle: with 3 groups and 3 checked it clears all; with 2 checked
        // it checks all 3.
        if (countChecked() == conversations.size())
          setAllChecked(false);
        else {
          setAllChecked(true);
        }
        updateSelectedTitle(countChecked());
        break;
      case R.id.favourite_title_confirm_ll:
        setEditMode(false);
        break;
      case R.id.mx_favourite_edit_delete_tv:
        confirmDelete();
        break;
      case R.id.mx_favourite_edit_move_tv:
        moveChecked();
        break;
      case R.id.mx_favourite_edit_upload_tv:
        uploadChecked();
        break;
    }
  }

  /**
   * The order here matters: the notes list must exist before setEditMode calls reloadList, and the
   * adapter must be set before setEditMode uses it.
   */
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.mh_favourites_words);
    
    // CloudManager is created per activity, with this screen's handler as its listener.
    messageStore = new CloudManager();
    messageStore.addListener(handler);

    titleView = (TextView) findViewById(R.id.favourite_title_text_tv);
    addButton = findViewById(R.id.favourite_title_add_ll);
    addButton.setOnClickListener(this);
    editButton = findViewById(R.id.favourite_title_edit_ll);
    editButton.setOnClickListener(this);
    selectAllButton = findViewById(R.id.favourite_title_select_all_ll);
    selectAllButton.setOnClickListener(this);
    confirmButton = findViewById(R.id.favourite_title_confirm_ll);
    confirmButton.setOnClickListener(this);
    editLayout = (LinearLayout) findViewById(R.id.favourite_edit_ll);
    findViewById(R.id.mx_favourite_edit_move_tv).setOnClickListener(this);
    findViewById(R.id.mx_favourite_edit_delete_tv).setOnClickListener(this);
    findViewById(R.id.mx_favourite_edit_upload_tv).setOnClickListener(this);
    findViewById(R.id.favourite_title_back_ll).setOnClickListener(this);

    titleView.setText("聊天记录");
    listView = (ListView) findViewById(R.id.favourites_words_listView);
    notes = new ArrayList();

    listView.setOnItemClickListener(this);
    conversations = new ArrayList();
    loadConversations();
    adapter = new FavouriteConversationAdapter(conversations, this);
    listView.setAdapter(adapter);
    // Besides setting the initial title state, this reloads the list, replacing the groups loaded
    // just above.
    setEditMode(false);
  }

  protected void onDestroy() {
    super.onDestroy();
  }

  /**
   * The tapped position is used directly as an index into conversations.
   */
  public void onItemClick(AdapterView parent, View view, int position, long row) {
    MessageGroup conversation = (MessageGroup) conversations.get(position);
    if (editMode) {
      CheckBox checkBox = (CheckBox) view.findViewById(R.id.favourites_conversation_item_checkBox);
      if (conversation.getSelected()) {
        conversation.setSelected(false);
        checkBox.setChecked(false);
      } else {
        conversation.setSelected(true);
        checkBox.setChecked(true);
      }
      updateSelectedTitle(countChecked());
    } else if (conversation.getGroupId() == 2) {
      Intent intent = new Intent();
      intent.setClass(this, FavouriteDownloadedMessagesActivity.class);
      // The save time is the group's key, passed so the next screen can query the same rows.
      intent.putExtra("saveTime", conversation.getGroupName());
      intent.putExtra("address", conversation.getFirstContent());
      startActivity(intent);
    } else {
      Intent intent = new Intent();
      intent.setClass(this, FavouriteMessagesActivity.class);
      intent.putExtra("saveTime", conversation.getGroupName());
      intent.putExtra("address", conversation.getFirstContent());
      startActivity(intent);
    }
  }

  protected void onLeftBtnClick() {
    super.onLeftBtnClick();
    finish();
  }

  protected void onResume() {
    // Runs before super.onResume so returning from a child screen shows current data.
    reloadList();
    super.onResume();
  }

  protected void onRightBtnClick() {
    super.onRightBtnClick();
    // The right title button toggles edit mode.
    if (editMode)
      setEditMode(false);
    else
      setEditMode(true);
  }

  protected void onStop() {
    super.onStop();
  }
}
