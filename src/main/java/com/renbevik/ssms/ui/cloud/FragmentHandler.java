package com.renbevik.ssms.ui.cloud;

import android.os.Handler;
import android.os.Message;

class FragmentHandler extends Handler {
    final CloudBaseFragment owner;

    FragmentHandler(CloudBaseFragment owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Codes without a case are ignored, and msg.obj is passed through unchanged for 1204 and
        // 1213.
        switch (msg.what) {
            case 1203:
            case 1205:
                owner.onLoadFailed();
                break;
            case 1204:
                owner.onLoaded(msg.obj);
                break;
            case 1212:
            case 1214:
                owner.onDeleteFailed();
                break;
            case 1213:
                owner.onDeleted(msg.obj);
                break;
            case 1217:
                owner.onDownloadSucceeded();
                break;
            case 1218:
                owner.onDownloadFailed();
                break;
        }
    }
}
