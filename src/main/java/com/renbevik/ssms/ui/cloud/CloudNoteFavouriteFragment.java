/*
 * Lists favourite cloud notes and lets the user open, select and delete them. One list object,
 * items, holds the adapter's data, and onLoaded, onDeleted and FavouriteNoteHandler refill or trim
 * it before calling refreshList. A mode value switches between normal mode, where a tap opens a
 * note viewer, and edit mode, where taps toggle each item's selected flag and a bottom bar
 * appears. Deletion always passes through a confirmation dialog first.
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
import com.renbevik.ssms.cloud.ApiUrls;
import com.renbevik.ssms.cloud.CloudDataLoader;
import com.renbevik.ssms.cloud.CloudNoteAdapter;
import com.renbevik.ssms.cloud.MediaType;
import com.renbevik.ssms.ui.dialog.DialogHelper;

import java.util.ArrayList;

public class CloudNoteFavouriteFragment extends CloudBaseFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private ListView listView;
    private CloudNoteAdapter adapter;
    private View bottomLayout;
    private CloudDataLoader dataLoader;

    /**
     * selectedItems and checkedItems are filled together by onClick and onItemLongClick and
     * cleared together, so they hold the same entries.
     */
    ArrayList items;
    ArrayList selectedItems;
    ArrayList checkedItems;


    final private int normalMode = 0;
    final private int editMode = 1;
    /**
     * Holds normalMode (0) or editMode (1); onItemClick and onItemLongClick branch on it.
     */
    private int mode = 0;

    final private int defaultMode = normalMode;
    ProgressDialog progressDialog3;

    public CloudNoteFavouriteFragment() {
        super(MediaType.NOTE);
    }



    /**
     * Created along with the fragment; downloadItems registers it with the data loader.
     */
    private Handler messageHandler = new FavouriteNoteHandler(this);

    void refreshList(ArrayList data) {
        // A null argument only redraws; otherwise the contents are replaced in place, keeping the
        // list object that onCreateView passed to the adapter.
        if (data != null) {
            items.clear();
            items.addAll(data);
        }

        adapter.notifyDataSetChanged();
    }

    private void setAllChecked(boolean isChecked) {
        // Loops over the adapter count; a row whose child view is null skips the checkbox, but its
        // item's selected flag is still set.
        for (int i = 0; i < listView.getCount(); i++) {
            View v = listView.getChildAt(i);
            if (v != null) {
                CheckBox checkBox = (CheckBox) v.findViewById(R.id.mx_favourite_item_cb);
                checkBox.setChecked(isChecked);
            }

            ApiUrls item = (ApiUrls) items.get(i);
            item.setSelected(isChecked);
        }
    }

    void enterSelectMode(int position) {
        // The position is not used; every item starts unselected because entering edit mode clears
        // all flags.
        setMode(editMode);
    }

    void confirmDelete(final ArrayList items) {
        DialogHelper.showCancelableDialog(getString(R.string.remove), getString(R.string.delete_smms), getString(R.string.confirm), new NoteDeleteConfirmListener(this, items), getActivity());
    }

    private void setCheckBoxesVisible(int visible) {
        for (int i = 0; i < listView.getCount(); i++) {
            View v = listView.getChildAt(i);
            if (v != null) {
                CheckBox checkBox = (CheckBox) v.findViewById(R.id.mx_favourite_item_cb);
                checkBox.setVisibility(visible);
                ImageView pfIv = (ImageView) v.findViewById(R.id.mx_favourite_item_portrait_iv);
                // The portrait takes the opposite visibility to the checkbox; VISIBLE for the
                // checkbox gives INVISIBLE for the portrait.
                pfIv.setVisibility(visible == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
            }
        }
    }

    void downloadItems(ArrayList items) {
        if (dataLoader == null) {
            dataLoader = new CloudDataLoader();
            dataLoader.addHandler(messageHandler);
        }
    }

    /**
     * Tells the host activity first, so the host must be a CloudActivity or the cast throws, then
     * sets the bottom bar, adapter and checkboxes for the mode. The closing refreshList(null)
     * redraws rows that had no view during the loops.
     */
    public void setMode(int mode) {
        ((CloudActivity) getActivity()).setMode(mode);

        this.mode = mode;

        switch (mode) {
            case normalMode:
                bottomLayout.setVisibility(View.GONE);
                adapter.setSelectMode(false);
                setCheckBoxesVisible(View.INVISIBLE);
                break;
            case editMode:
                bottomLayout.setVisibility(View.VISIBLE);
                adapter.setSelectMode(true);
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

        // Both selection lists must already exist from onClick or onItemLongClick, or clearing
        // them fails.
        items.removeAll((ArrayList) data);
        checkedItems.clear();
        selectedItems.clear();
        refreshList(null);
    }

    @Override
    public void onClick(View v) {

        // The selection lists are rebuilt from the selected flags on every click; five items with
        // the second and fourth flagged give two entries in each list.
        selectedItems = new ArrayList();
        checkedItems = new ArrayList();
        for (ApiUrls item : (ArrayList<ApiUrls>) items) {
            if (item.isSelected()) {
                selectedItems.add(item);
                checkedItems.add(item);
            }
        }

        switch (v.getId()) {
            case R.id.mx_cloud_bottom_delete_btn:
                // With nothing selected a toast is shown instead of the confirmation dialog.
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
        // Only the delete button gets a listener; the download button is hidden.
        view.findViewById(R.id.mx_cloud_bottom_download_btn).setVisibility(View.GONE);

        listView = (ListView) view.findViewById(R.id.mx_cloud_lv);
        items = new ArrayList();
        adapter = new CloudNoteAdapter(getActivity(), items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ApiUrls item = (ApiUrls) items.get(position);

        switch (mode) {
            case normalMode: {
                Intent intent = new Intent(getActivity(), CloudViewNoteAtcivity.class);
                intent.putExtra("key_data", item);

                startActivity(intent);
                break;
            }
            case editMode: {
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.mx_favourite_item_cb);
                // Checkbox and selected flag flip together so the row and the model agree.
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
            selectedItems = new ArrayList();
            checkedItems = new ArrayList();
            // A long press seeds both lists with just the pressed item, so the dialog's delete
            // entry acts on it alone. True consumes the event; in edit mode false is returned and
            // nothing happens.
            selectedItems.add((ApiUrls) items.get(position));
            checkedItems.add((ApiUrls) items.get(position));
            DialogHelper.showItemsDialogNoTitle(new String[]{"删除",  "更多"}, new NoteItemDialogListener(this, position), getActivity());
            return true;
        }
        return false;
    }

}
