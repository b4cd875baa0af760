package com.renbevik.ssms.ui.cloud;

import com.renbevik.ssms.cloud.MediaType;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

class DeleteTask implements Runnable {
    final CloudBaseFragment owner;
    private final Object payload;

    DeleteTask(CloudBaseFragment owner, Object payload) {
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public void run() {
        // The dialog is touched through a main-looper Handler, because views may only change on
        // the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                owner.progressDialog.setMessage("正在删除...");
            }
        });
        owner.progressDialog.isShowing();
        // NOTE media goes to downloadList, and every other type goes to sendBatch; both cast the
        // payload to ArrayList.
        if (owner.mediaType == MediaType.NOTE) {
            owner.loader.downloadList((ArrayList) payload, owner.mediaType);
        } else {
            owner.loader.sendBatch((ArrayList) payload);
        }
    }
}
