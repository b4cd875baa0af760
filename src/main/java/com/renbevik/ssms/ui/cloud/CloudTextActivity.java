/*
 * Lists cloud text (chat-record) items loaded by CloudManager, whose results reach
 * CloudTextHandler, registered in onCreate and removed in onDestroy. The screen has two modes. In
 * chat mode a tap opens CloudTextComposeActivity and a long press opens a one-item context menu.
 * In edit mode a tap toggles selection, the title shows the count, and the edit bar offers delete
 * or download. Selection lives in each CloudItem's selected flag. onClick rebuilds
 * selectedForDownload and selectedForDelete from those flags before acting on them.
 */
package com.renbevik.ssms.ui.cloud;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.cloud.CloudItem;
import com.renbevik.ssms.cloud.CloudManager;
import com.renbevik.ssms.cloud.MediaType;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.dialog.DialogHelper;
import com.renbevik.ssms.ui.dialog.DialogIcons;
import com.renbevik.ssms.ui.dialog.ListContentDialog;

import java.util.ArrayList;

public class CloudTextActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {
    CloudManager textLoader;
    private final int modeChat = 0, modeEdit = 1;
    private int mode = 0;
    /**
     * modeDefault equals modeChat, so setMode(modeDefault) returns to chat mode.
     */
    private final int modeDefault = 0;

    private ListView listView;
    private ImageButton editButton;
    private LinearLayout selectAllLayout;
    private ImageButton confirmButton;
    private TextView titleText;
    private LinearLayout editBar;
    LinearLayout listContainer;
    /**
     * The same list object is passed to the adapter, so updateList must change it in place rather
     * than replace it.
     */
    ArrayList items;
    /**
     * These two lists always hold the same items, filled together in onClick and in
     * onItemLongClick.
     */
    ArrayList selectedForDownload;
    ArrayList selectedForDelete;
    ProgressDialog progressDialog;

    private CloudTextListAdapter adapter;

    private final MediaType itemType = MediaType.TEXT;

    Handler handler;

    public CloudTextActivity() {
        super();
        handler = new CloudTextHandler(this);
    }

    private int countSelected() {
        int r = 0;
        for (CloudItem item : (ArrayList<CloudItem>) items) {
            if (item.isSelected())
                r++;
        }
        return r;
    }

    /**
     * Entering edit mode clears every selection and blanks the title (modeEdit falls through to
     * the empty default case). Both modes end by refreshing the adapter through updateList(null).
     */
    void setMode(int m) {
        mode = m;
        switch (m) {
            case modeChat:
                editBar.setVisibility(View.GONE);
                editButton.setVisibility(View.VISIBLE);
                confirmButton.setVisibility(View.GONE);
                selectAllLayout.setVisibility(View.GONE);
                titleText.setText("聊天记录");
                adapter.setSelectionMode(false);
                setCheckBoxVisibility(View.INVISIBLE);
                break;
            case modeEdit:
                editBar.setVisibility(View.VISIBLE);
                editButton.setVisibility(View.GONE);
                confirmButton.setVisibility(View.VISIBLE);
                selectAllLayout.setVisibility(View.VISIBLE);
                titleText.setText("");
                adapter.setSelectionMode(true);
                setCheckBoxVisibility(View.VISIBLE);
                selectAll(false);
            default:
                break;
        }
        updateList(null);

    }

    /**
     * A null argument keeps the current items and only redraws. A non-null list replaces the
     * contents in place, so the adapter's reference stays valid.
     */
    void updateList(ArrayList data) {

        if (null != data) {
            items.clear();
            items.addAll(data);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * getChildAt returns null for rows that are not attached, so those rows are skipped for the
     * checkbox. The model flag is still set for every index up to getCount.
     */
    private void selectAll(boolean checked) {
        for (int i = 0; i < listView.getCount(); i++) {
            View v = listView.getChildAt(i);
            if (v != null) {
                CheckBox checkBox = (CheckBox) v.findViewById(R.id.cloud_text_checkBox);
                checkBox.setChecked(checked);
            }
            ((CloudItem) items.get(i)).setSelected(checked);
        }
    }

    /**
     * A new dialog is created only when none is showing, so repeated calls don't stack dialogs.
     */
    final void showDeleteProgress() {
        if (null == progressDialog || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(CloudTextActivity.this);
            progressDialog.setMessage(this.getResources().getString(R.string.cloud_deleting));
            progressDialog.show();
        }
    }

    private void showSelectedCount(int count) {
        if (count == 0) {
            titleText.setText("");
        } else {
            // For example, a count of 3 gives "已选择3个" ("3 selected"), while zero blanks the title.
            titleText.setText(String.format("已选择%d个", count));
        }
    }

    /**
     * The chosen items go to CloudTextDeleteClickListener, which acts on them only if the user
     * confirms.
     */
    void confirmDelete(ArrayList files) {
        DialogHelper.showCancelableDialog(getString(R.string.remove),
                getString(R.string.delete_smms), getString(R.string.confirm),
                new CloudTextDeleteClickListener(this, files), this);
    }

    /**
     * Rows that are not attached are skipped. setMode also passes the mode to the adapter through
     * setSelectionMode.
     */
    private void setCheckBoxVisibility(int visibility) {
        for (int i = 0; i < this.listView.getCount(); i++) {
            View v = listView.getChildAt(i);
            if (v != null) {
                CheckBox checkBox = (CheckBox) v.findViewById(R.id.cloud_text_checkBox);
                checkBox.setVisibility(visibility);
            }
        }
    }

    void downloadSelected(ArrayList dlItems) {
        // The import runs off the UI thread, so the list stays responsive while the selected items
        // are processed.
        Thread s = new Thread(new CloudTextImportRunnable(this, dlItems));
        s.start();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The selection lists are rebuilt on every click, so delete and download act on the flags
        // as they were at the moment of the click.
        selectedForDownload = new ArrayList();
        selectedForDelete = new ArrayList();
        for (CloudItem item : (ArrayList<CloudItem>) items) {
            if (item.isSelected()) {
                selectedForDownload.add(item);
                selectedForDelete.add(item);
            }
        }
        switch (view.getId()) {
            case R.id.mx_cloud_title_edit_ib:
                setMode(modeEdit);
                break;
            case R.id.cloud_title_select_all_ll:
                // This is a toggle. With 5 items and all 5 selected it clears them; with 2 of 5
                // selected it selects all 5, and the title then shows 5.
                if (countSelected() == items.size())
                    selectAll(false);
                else
                    selectAll(true);
                showSelectedCount(countSelected());
                break;
            case R.id.mx_cloud_title_confirm_ib:
                setMode(modeChat);
                break;
            case R.id.cloud_edit_delete_rl:
                // Nothing is deleted or downloaded when the selection is empty; a toast explains
                // why.
                if (selectedForDelete.size() < 1)
                    showToast(R.string.cloud_edit_zero);
                else
                    confirmDelete(selectedForDelete);
                break;
            case R.id.cloud_edit_download_rl:
                if (selectedForDownload.size() < 1)
                    showToast(R.string.cloud_edit_zero);
                else {
                    downloadSelected(selectedForDownload);
                    // After a download starts, the screen returns to chat mode, and the selected
                    // flags stay as they were.
                    setMode(modeDefault);
                }
                break;
            case R.id.cloud_title_back_ll:
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mh_cloud_text);
        titleText = (TextView) findViewById(R.id.cloud_title_text_tv);

        editButton = (ImageButton) this.findViewById(R.id.mx_cloud_title_edit_ib);
        editButton.setOnClickListener(this);
        selectAllLayout = (LinearLayout) this.findViewById(R.id.cloud_title_select_all_ll);
        selectAllLayout.setOnClickListener(this);
        confirmButton = (ImageButton) this.findViewById(R.id.mx_cloud_title_confirm_ib);
        confirmButton.setOnClickListener(this);
        editBar = (LinearLayout) this.findViewById(R.id.cloud_edit_ll);
        this.findViewById(R.id.cloud_edit_delete_rl).setOnClickListener(this);
        this.findViewById(R.id.cloud_edit_download_rl).setOnClickListener(this);
        this.findViewById(R.id.cloud_title_back_ll).setOnClickListener(this);
        titleText.setText("聊天记录");
        textLoader = new CloudManager();
        // The handler is registered before fetchFileList is called, so it is already listening
        // when the results arrive.
        textLoader.addListener(handler);
        listView = (ListView) findViewById(R.id.cloud_text_lv);
        listContainer = (LinearLayout) findViewById(R.id.cloud_text_ll);
        items = new ArrayList();
        adapter = new CloudTextListAdapter(this, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        // When offline, the list is hidden and no fetch is started, so the list stays empty.
        if (!SMMSManager.instance.getAccountStore().isOnline()) {
            SSMSApplication.showToast(R.string.nonet_notice_3);
            listContainer.setVisibility(View.GONE);
        } else {
            textLoader.fetchFileList(itemType);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops CloudManager from posting to a destroyed activity through this
        // handler.
        textLoader.removeListener(handler);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CloudItem item = (CloudItem) items.get(position);
        if (mode == modeChat) {
            Intent i = new Intent(this, CloudTextComposeActivity.class);
            // These extra keys must match those that CloudTextComposeActivity reads, where the id
            // is used as the address.
            i.putExtra("key_content", item.getContent());
            i.putExtra("key_address", item.getId());
            startActivity(i);
        } else if (mode == modeEdit) {
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.cloud_text_checkBox);
            // The checkbox and the model flag are flipped together so the row and countSelected
            // stay in agreement.
            if (item.isSelected()) {
                checkBox.setChecked(false);
                item.setSelected(false);
            } else {
                checkBox.setChecked(true);
                item.setSelected(true);
            }
            showSelectedCount(countSelected());
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // In chat mode the pressed item becomes the only entry in both selection lists for the
        // context menu. The press is consumed by returning true. In edit mode it returns false and
        // is not consumed.
        if (mode == modeChat) {
            ListContentDialog d = new ListContentDialog(this);
            selectedForDownload = new ArrayList();
            selectedForDelete = new ArrayList();
            selectedForDownload.add(items.get(position));
            selectedForDelete.add(items.get(position));
            d.addItemsFromResource(R.array.cloud_context_menu, DialogIcons.getSecondaryIcons(),
                    new CloudTextDialogClickListener(this)).show();
            return true;
        }
        return false;
    }
}
