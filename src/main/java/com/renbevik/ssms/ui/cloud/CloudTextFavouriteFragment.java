/*
 * Lists favourite cloud text items and lets the user open, select, download and delete them. The
 * adapter draws the shared items list, which onLoaded, onDeleted and FavouriteTextHandler refill
 * or trim before calling refreshList. In normal mode a tap opens a viewer; in edit mode taps
 * toggle each item's selected flag and a bottom bar with delete and download buttons appears.
 * Downloads go through a lazily created CloudDataLoader whose handler is messageHandler.
 */
package com.renbevik.ssms.ui.cloud;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.cloud.CloudDataLoader;
import com.renbevik.ssms.cloud.CloudItem;
import com.renbevik.ssms.cloud.CloudListAdapter;
import com.renbevik.ssms.cloud.MediaType;
import com.renbevik.ssms.ui.dialog.DialogHelper;

import java.util.ArrayList;

public class CloudTextFavouriteFragment extends CloudBaseFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private ListView listView;
    private CloudListAdapter adapter;
    private View bottomLayout;
    private CloudDataLoader dataLoader;

    /**
     * items is the adapter's data; selectedItems and checkedItems are always rebuilt and cleared
     * together, so they hold the same entries.
     */
    ArrayList items;
    ArrayList selectedItems;
    ArrayList checkedItems;


    final private int normalMode = 0;
    final private int editMode = 1;
    /**
     * Holds normalMode (0) or editMode (1); both item click callbacks branch on it.
     */
    private int mode = 0;

    final private int defaultMode = normalMode;
    ProgressDialog progressDialog2;

    public CloudTextFavouriteFragment() {
        super(MediaType.TEXT);
    }



    /**
     * Passed to the data loader in downloadItems.
     */
    private Handler messageHandler = new FavouriteTextHandler(this);

    /**
     * Passing null only notifies the adapter; a non-null list replaces the contents of the same
     * object given to the adapter in onCreateView.
     */
    void refreshList(ArrayList data) {
        if (data != null) {
            items.clear();
            items.addAll(data);
        }

        adapter.notifyDataSetChanged();
    }

    private void setAllChecked(boolean isChecked) {
        // Every item's selected flag is set, even when getChildAt returns null for its row and the
        // checkbox is skipped.
        for (int i = 0; i < listView.getCount(); i++) {
            View v = listView.getChildAt(i);
            if (v != null) {
                CheckBox checkBox = (CheckBox) v.findViewById(R.id.mx_favourite_item_cb);
                checkBox.setChecked(isChecked);
            }

            CloudItem item = (CloudItem) items.get(i);
            item.setSelected(isChecked);
        }
    }

    void enterSelectMode(int position) {
        // The position is ignored; setMode(editMode) clears every item's selection.
        setMode(editMode);
    }

    void confirmDelete(final ArrayList items) {
        DialogHelper.showCancelableDialog(getString(R.string.remove), getString(R.string.delete_smms), getString(R.string.confirm), new TextDeleteConfirmListener(this, items), getActivity());
    }

    private void setCheckBoxesVisible(int visible) {
        for (int i = 0; i < listView.getCount(); i++) {
            View v = listView.getChildAt(i);
            if (v != null) {
                CheckBox checkBox = (CheckBox) v.findViewById(R.id.mx_favourite_item_cb);
                checkBox.setVisibility(visible);
                ImageView pfIv = (ImageView) v.findViewById(R.id.mx_favourite_item_portrait_iv);
                pfIv.setVisibility(visible == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
            }
        }
    }

    void downloadItems(ArrayList items) {
        // The loader is created once, on the first download, and reused afterwards.
        if (dataLoader == null) {
            dataLoader = new CloudDataLoader();
            dataLoader.addHandler(messageHandler);
        }
        // Receives selectedItems from the bottom bar or checkedItems from the long-press dialog.
        dataLoader.startBatchDownload(items);
    }

    /**
     * Stores the mode before telling the host activity, which must be a CloudActivity. Entering
     * edit mode shows the bottom bar and checkboxes and clears all flags; refreshList(null) then
     * redraws rows that had no view during the loops.
     */
    public void setMode(int mode) {
        this.mode = mode;

        ((CloudActivity) getActivity()).setMode(mode);

        switch (mode) {
            case normalMode:
                bottomLayout.setVisibility(View.GONE);
                adapter.setEditMode(false);
                setCheckBoxesVisible(View.INVISIBLE);
                break;
            case editMode:
                bottomLayout.setVisibility(View.VISIBLE);
                adapter.setEditMode(true);
                setCheckBoxesVisible(View.VISIBLE);
                setAllChecked(false);
                break;
        }

        refreshList(null);
    }

    @Override
    protected void onLoaded(Object data) {
        super.onLoaded(data);
        refreshList((ArrayList) data);
    }

    @Override
    protected void onDeleted(Object data) {
        super.onDeleted(data);

        // Both selection lists must already have been created by onClick or onItemLongClick.
        items.removeAll((ArrayList) data);
        checkedItems.clear();
        selectedItems.clear();
        refreshList(null);
    }

    @Override
    public void onClick(View v) {

        // The selection lists are recomputed from the selected flags on each click; with three of
        // ten items flagged both lists hold those three.
        selectedItems = new ArrayList();
        checkedItems = new ArrayList();
        for (CloudItem item : (ArrayList<CloudItem>) items) {
            if (item.isSelected()) {
                selectedItems.add(item);
                checkedItems.add(item);
            }
        }

        switch (v.getId()) {
            case R.id.mx_cloud_bottom_delete_btn:
                // An empty selection shows a toast instead of the delete dialog.
                if (checkedItems.size() < 1) {
                    SSMSApplication.showToast(R.string.cloud_edit_zero);
                } else {
                    confirmDelete(checkedItems);
                }
                break;
            case R.id.mx_cloud_bottom_download_btn:
                if (selectedItems.size() < 1) {
                    SSMSApplication.showToast(R.string.cloud_edit_zero);
                } else {
                    // After the download starts the list returns to normal mode, which clears all
                    // flags.
                    downloadItems(selectedItems);
                    setMode(normalMode);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mx_cloud_favourite_fragment, container, false);

        bottomLayout = view.findViewById(R.id.mx_cloud_bottom_layout);
        view.findViewById(R.id.mx_cloud_bottom_delete_btn).setOnClickListener(this);
        view.findViewById(R.id.mx_cloud_bottom_download_btn).setOnClickListener(this);

        listView = (ListView) view.findViewById(R.id.mx_cloud_lv);
        items = new ArrayList();
        adapter = new CloudListAdapter(getActivity(), items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CloudItem item = (CloudItem) items.get(position);

        switch (mode) {
            case normalMode: {
                Intent intent = new Intent(getActivity(), CloudViewActivity.class);
                // The viewer gets the tapped item under the key_cloud_item_data extra.
                intent.putExtra("key_cloud_item_data", item);
                startActivity(intent);
                break;
            }
            case editMode: {
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.mx_favourite_item_cb);
                // The checkbox and the item's flag are toggled together.
                if (item.isSelected()) {
                    checkBox.setChecked(false);
                    item.setSelected(false);
                } else {
                    checkBox.setChecked(true);
                    item.setSelected(true);
                }
                break;
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (mode == normalMode) {
            // In normal mode the pressed item alone becomes the selection, so the dialog's delete
            // and download entries act on it. Returning true consumes the press; in edit mode
            // false leaves it unconsumed.
            selectedItems = new ArrayList();
            checkedItems = new ArrayList();
            selectedItems.add((CloudItem) items.get(position));
            checkedItems.add((CloudItem) items.get(position));
            DialogHelper.showItemsDialogNoTitle(new String[]{"删除", "下载", "更多"}, new TextItemDialogListener(this, position), getActivity());
            return true;
        }
        return false;
    }

}
