/*
 * Lets the user pick one favourited file and hands a copy of it back to the caller. It runs the
 * same favourites query as the document list and shows the results through DocumentListAdapter,
 * whose checkboxes stay hidden because selection mode is never enabled. A tap copies the chosen
 * file into SDCardManager.fileDir and finishes with the copy's path in the "path" extra.
 */
package com.renbevik.ssms.ui.safebox;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.database.DatabaseManager;
import com.renbevik.ssms.favourite.FavouriteMessage;
import com.renbevik.ssms.favourite.Favourites;
import com.renbevik.ssms.password.PasswordManager;
import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.ui.BaseActivity;

import java.io.File;
import java.util.ArrayList;

public class DocumentPickListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView listView;
    private DocumentListAdapter adapter;
    private ArrayList files;
    private int fileType = MessageType.FILE.ordinal();

    /**
     * Same filter as DocumentListFragment.loadFiles: the current password id, the file type
     * ordinal, and an attachment that is not deleted.
     */
    private void loadFavourites() {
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mx_favourite_document_pick_list);

        setTitleText("文档");

        listView = (ListView) findViewById(R.id.document_list_lv);

        files = new ArrayList();
        loadFavourites();

        // The empty layout is decided once here, since this screen never reloads its list.
        if (files.size() == 0) {
            findViewById(R.id.mx_favourite_document_pick_list_none_layout).setVisibility(View.VISIBLE);
        }
        adapter = new DocumentListAdapter(this, R.layout.mh_document_list_item_file, files);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        String filePath = ((FavouriteMessage) files.get(position)).getFilePath();
        // The copy keeps the source file's name, including any encrypted prefix, and goes under
        // SDCardManager.fileDir.
        String newPath = SDCardManager.fileDir + File.separator + new File(filePath).getName();

        SDCardManager.copyFile(filePath, newPath);
        // The caller receives the copy's path, not the original's, and the result is set before
        // finish so it is delivered.
        setResult(RESULT_OK, new Intent().putExtra("path", newPath));
        finish();
    }

    @Override
    protected void onLeftBtnClick() {
        super.onLeftBtnClick();
        finish();
    }
}
