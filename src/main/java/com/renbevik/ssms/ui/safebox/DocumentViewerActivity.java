/*
 * Opens a favourited document in an external viewer. onCreate rebuilds the favourite from the
 * string-array extra and starts a FileOpThread on its file path. When ViewerHandler receives
 * message 0 carrying a path, that path is stored in cachedPath and opened with a VIEW intent. The
 * activity finishes once the viewer returns, and onDestroy deletes the file at cachedPath. The
 * right title button forwards the original file to contacts chosen in PickContactsActivity.
 */
package com.renbevik.ssms.ui.safebox;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.chat.AttachmentInfo;
import com.renbevik.ssms.favourite.FavouriteMessage;
import com.renbevik.ssms.favourite.Favourites;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.favourite.FileOpThread;
import com.renbevik.ssms.ui.pickcontact.PickContactsActivity;
import com.renbevik.ssms.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;

public class DocumentViewerActivity extends BaseActivity {
    TextView loadingText;
    FavouriteMessage favourite;
    /**
     * Path of the file prepared for viewing. It stays null until ViewerHandler sets it, so
     * onDestroy passes null if the activity closes first.
     */
    String cachedPath;
    String sourcePath;
    /**
     * Created during construction on the main thread, so the messages it receives from the worker
     * thread are handled on the UI thread.
     */
    private Handler handler = new ViewerHandler(this);

    /**
     * Opens cachedPath rather than its argument; from ViewerHandler the two hold the same value.
     * Request code 0 links the viewer's return to onActivityResult.
     */
    final void openFile(String filePath) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        File file = new File(cachedPath);
        intent.setDataAndType(Uri.fromFile(file), FileUtils.getMimeType(cachedPath));
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mh_document_viewer);

        loadingText = (TextView) findViewById(R.id.document_viewer_load_tv);

        String[] strings = getIntent().getStringArrayExtra("favourite");
        this.favourite = Favourites.arrayToItem(strings);
        sourcePath = favourite.getFilePath();

        // The worker runs off the main thread and reports its result through handler.
        FileOpThread thread = new FileOpThread(4, sourcePath, handler);
        thread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs however the activity ends, whether or not the viewer was ever opened.
        FileUtils.deleteFile(cachedPath);
    }

    @Override
    protected void onLeftBtnClick() {
        super.onLeftBtnClick();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRightBtnClick() {
        super.onRightBtnClick();
        // Builds a one-item forward list holding the stored file path and the favourite's type.
        ArrayList forward_message = new ArrayList();
        forward_message.add(new AttachmentInfo(favourite.getFilePath(), favourite.getType()));

        Intent i = new Intent(this, PickContactsActivity.class);
        i.putExtra("mode", 1);
        i.putExtra("forward_message", forward_message);
        startActivity(i);
    }
}
