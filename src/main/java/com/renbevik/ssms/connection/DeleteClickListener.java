/*
 * Click handler for a row's delete button: it opens a cancelable confirmation dialog and passes
 * itself and the job to ConfirmDeleteListener, which reaches the adapter through this listener.
 */
package com.renbevik.ssms.connection;

import android.view.View;

import com.soldarex.http.upload2.CloudUploadJob;
import com.renbevik.ssms.R;
import com.renbevik.ssms.ui.dialog.DialogHelper;

class DeleteClickListener implements View.OnClickListener {
    final UploadJobAdapter adapter;
    private final CloudUploadJob job;

    DeleteClickListener(UploadJobAdapter adapter, CloudUploadJob job) {
        this.adapter = adapter;
        this.job = job;
    }

    @Override
    public void onClick(View v) {
        // The adapter's context supplies the dialog texts and also hosts the dialog.
        DialogHelper.showCancelableDialog(
                adapter.context.getString(R.string.remove),
                adapter.context.getString(R.string.delete_smms),
                adapter.context.getString(R.string.confirm),
                new ConfirmDeleteListener(this, job), adapter.context);
    }
}
