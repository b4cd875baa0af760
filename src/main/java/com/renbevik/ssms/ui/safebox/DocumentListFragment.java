/*
 * Lists the current password's favourited file messages from the favourites table and lets the
 * user open, select, delete or move them. files holds the loaded FavouriteMessage objects and is
 * shared with the adapter and with DeleteConfirmListener. Each item's selected flag is the whole
 * selection state. In edit mode a tap toggles selection and the new count goes to the callback; in
 * default mode a tap opens the document viewer. After a delete or move the mode changes through
 * the callback when there is one, so the host's title bar stays in step.
 */
package com.renbevik.ssms.ui.safebox;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.renbevik.ssms.R;
import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.database.DatabaseManager;
import com.renbevik.ssms.favourite.FavouriteMessage;
import com.renbevik.ssms.favourite.Favourites;
import com.renbevik.ssms.password.PasswordManager;
import com.renbevik.ssms.ui.dialog.DialogHelper;
import com.renbevik.ssms.ui.figureplate.TransferFavouriteFigurePlate;

import java.io.File;
import java.util.ArrayList;

public class DocumentListFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Created in onCreateView, and the same list object is handed to the adapter. reload therefore
     * clears and refills it rather than replacing it.
     */
    ArrayList files;
    /**
     * Host to notify about mode changes and the selection count. It is null with the no-argument
     * constructor, and the fragment then changes its own mode.
     */
    FileBrowserCallback callback;
    private LinearLayout editBar;
    private View emptyView;
    private ListView listView;
    private DocumentListAdapter adapter;
    /**
     * Compared against the favourites table's type column as an ordinal string.
     */
    private int fileType = MessageType.FILE.ordinal();
    private DocumentMode mode = DocumentMode.DefaultMode;

    /**
     * Lets the framework recreate the fragment; such an instance has no callback and starts in
     * DefaultMode.
     */
    public DocumentListFragment() {
        super();
    }

    public DocumentListFragment(DocumentMode mode, FileBrowserCallback callback) {
        super();
        this.mode = mode;
        this.callback = callback;
    }

    /**
     * Only rows attached as children have views, and getChildAt returns null past them. Rows off
     * screen get their checkbox state from the adapter when they are bound.
     */
    private void setCheckBoxVisibility(int visible) {
        for (int i = 0; i < listView.getCount(); i++) {
            View view = listView.getChildAt(i);
            if (view != null) {
                CheckBox checkbox = (CheckBox) view.findViewById(R.id.document_list_item_cb);
                checkbox.setVisibility(visible);
            }
        }
    }

    /**
     * Sets every item's selected flag and the checkboxes of visible rows. The loop bound is the
     * ListView count, which matches files.size() because the adapter is backed by files.
     */
    private void setAllChecked(boolean checked) {
        for (int i = 0; i < listView.getCount(); i++) {
            View view = listView.getChildAt(i);
            if (view != null) {
                CheckBox checkbox = (CheckBox) view.findViewById(R.id.document_list_item_cb);
                checkbox.setChecked(checked);
            }
            ((FavouriteMessage) files.get(i)).setSelected(checked);
        }
    }

    /**
     * Appends without clearing, so callers clear files first. It selects rows whose ishidden
     * equals the current password id, whose type is the file ordinal and whose attachmentDeleted
     * is 0.
     */
    private void loadFiles() {
        String[] args = new String[3];
        args[0] = Integer.toString(PasswordManager.getCurrentPasswordId());
        args[1] = Integer.toString(fileType);
        args[2] = Integer.toString(0);
        Cursor cursor = DatabaseManager.INSTANCE.getDatabase().query("favourites", null, "ishidden=? AND type=? AND attachmentDeleted=?", args, null, null, null);
        while (cursor.moveToNext()) {
            FavouriteMessage fav = Favourites.cursorToItem(cursor);
            files.add(fav);
        }
        cursor.close();
    }

    /**
     * Opens the confirmation dialog only when something is selected; DeleteConfirmListener then
     * does the deletion and the mode reset.
     */
    private void confirmDelete() {
        if (countSelected() > 0) {
            DialogHelper.showCancelableDialog(getString(R.string.remove), "" + getString(R.string.delete_smms), getString(R.string.confirm), new DeleteConfirmListener(this), getActivity());
        } else {
            Toast.makeText(getActivity(), "请至少勾选一项", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Collects the message ids of the selected items, leaves edit mode, then starts
     * TransferFavouriteFigurePlate with the ids under "selected". The ids are captured first
     * because going through the callback reloads files and discards the selected objects.
     */
    private void moveSelected() {
        if (countSelected() >= 1) {
            ArrayList selected = new ArrayList();
            for (int i = 0; i < files.size(); i++) {
                if (((FavouriteMessage) files.get(i)).getSelected()) {
                    selected.add((FavouriteMessage) files.get(i));
                }
            }
            long[] selectedIds = new long[selected.size()];
            for (int i = 0; i < selected.size(); i++) {
                selectedIds[i] = ((FavouriteMessage) selected.get(i)).getMessageId();
            }
            if (callback != null) {
                callback.onSelectionChanged(DocumentMode.DefaultMode);
            } else {
                setMode(DocumentMode.DefaultMode, false);
            }
            Intent intent = new Intent();
            intent.setClass(getActivity(), TransferFavouriteFigurePlate.class);
            intent.putExtra("selected", selectedIds);
            startActivity(intent);
        } else {
            Toast.makeText(getActivity(), "请至少勾选一项", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Requires onCreateView to have run, since adapter and emptyView are set there. The empty view
     * shows only when the query returned no rows.
     */
    public void reload() {
        files.clear();
        loadFiles();
        adapter.notifyDataSetChanged();
        if (files.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reloading before the mode is applied means edit mode works on fresh items. Entering edit
     * mode then clears every selection flag.
     */
    public void setMode(DocumentMode newMode, boolean refresh) {
        if (refresh) {
            reload();
        }

        this.mode = newMode;
        switch (mode) {
            case DefaultMode:
                editBar.setVisibility(View.GONE);
                adapter.setSelectionMode(false);
                setCheckBoxVisibility(View.GONE);
                break;
            case EditMode:
                editBar.setVisibility(View.VISIBLE);
                adapter.setSelectionMode(true);
                setCheckBoxVisibility(View.VISIBLE);
                setAllChecked(false);
                break;
        }
    }

    /**
     * If every item is selected, this clears all; otherwise it selects all. For an empty list 0
     * equals 0, so it takes the clear branch, which has nothing to change.
     */
    public void toggleSelectAll() {
        if (countSelected() == files.size()) {
            setAllChecked(false);
        } else {
            setAllChecked(true);
        }
        if (callback != null) {
            callback.setSelectedTab(countSelected());
        }
    }

    /**
     * Recounts by scanning every selected flag on each call; no running total is kept.
     */
    public int countSelected() {
        int count = 0;
        for (int i = 0; i < files.size(); i++) {
            if (((FavouriteMessage) files.get(i)).getSelected()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mx_favourite_edit_delete_tv:
                confirmDelete();
                break;
            case R.id.mx_favourite_edit_move_tv:
                moveSelected();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.mx_favourite_document_fragment, container, false);

        editBar = (LinearLayout) v.findViewById(R.id.favourite_edit_ll);
        emptyView = v.findViewById(R.id.mx_favourite_document_none_layout);
        listView = (ListView) v.findViewById(R.id.document_list_lv);

        // A new list is made with each view, so the adapter and files always belong to the current
        // view.
        files = new ArrayList();
        adapter = new DocumentListAdapter(getActivity(), R.layout.mh_document_list_item_file, files);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        v.findViewById(R.id.mx_favourite_edit_move_tv).setOnClickListener(this);
        v.findViewById(R.id.mx_favourite_edit_delete_tv).setOnClickListener(this);
        v.findViewById(R.id.mx_favourite_edit_upload_tv).setVisibility(View.INVISIBLE);

        // Loads the data and applies the initial mode from the constructor; in edit mode this also
        // clears selections.
        setMode(mode, true);

        return v;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // DefaultMode opens the file and EditMode toggles its selection; PickMode matches no case
        // and does nothing.
        switch (mode) {
            case DefaultMode:
                File file = new File(((FavouriteMessage) files.get(position)).getFilePath());
                // The viewer needs the file on disk; when it is missing, a toast is shown instead.
                if (file.exists()) {
                    // The favourite travels as a string array, which DocumentViewerActivity turns
                    // back into a FavouriteMessage with Favourites.arrayToItem.
                    String[] favItems = Favourites.itemToStrings((FavouriteMessage) files.get(position));
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), DocumentViewerActivity.class);
                    intent.putExtra("favourite", favItems);
                    startActivityForResult(intent, 0);
                } else {
                    Toast.makeText(getActivity(), R.string.file_not_exist, Toast.LENGTH_SHORT).show();
                }
                break;
            case EditMode:
                FavouriteMessage fav = (FavouriteMessage) files.get(position);
                // The tapped row is on screen, so its checkbox is updated directly along with the
                // item's flag.
                CheckBox checkbox = (CheckBox) view.findViewById(R.id.document_list_item_cb);
                if (fav.getSelected()) {
                    fav.setSelected(false);
                    checkbox.setChecked(false);
                } else {
                    fav.setSelected(true);
                    checkbox.setChecked(true);
                }
                if (callback != null) {
                    callback.setSelectedTab(countSelected());
                }
                break;
        }
    }
}
