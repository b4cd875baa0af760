package com.renbevik.ssms.ui.cloud;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.cloud.CloudManager;
import com.renbevik.ssms.cloud.MediaType;

public abstract class CloudBaseFragment extends Fragment {
    ProgressDialog progressDialog;
    /**
     * onLoaded sets this, and after that loadData fetches nothing.
     */
    private boolean loaded = false;
    /**
     * The no-argument Handler constructor binds it to the looper of the thread that constructs the
     * fragment.
     */
    private Handler handler = new FragmentHandler(this);
    CloudManager loader = new CloudManager();
    protected MediaType mediaType;

    protected CloudBaseFragment(MediaType mediaType2) {
        loader.addListener(handler);
        mediaType = mediaType2;
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected void onLoadFailed() {
        dismissProgress();
        SSMSApplication.showToast("加载失败！");
        // A failed load closes the hosting activity after the toast.
        getActivity().finish();
    }

    protected void loadData(Context context) {
        // When offline, only a toast is shown and loaded stays false, so a later call can still
        // load.
        if (!SMMSManager.instance.getAccountStore().isOnline()) {
            SSMSApplication.showToast(R.string.nonet_notice_3);
        } else if (!loaded) {
            // The dialog is created once with the first context given and reused afterwards,
            // including by DeleteTask.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(context);
            }
            progressDialog.setMessage("正在加载");
            progressDialog.show();
            loader.fetchFileList(mediaType);
        }
    }

    protected void onLoaded(Object list) {
        loaded = true;
        dismissProgress();
    }

    protected void onDeleteFailed() {
        dismissProgress();
        SSMSApplication.showToast("删除失败！");
    }

    protected void onDeleted(Object result) {
        dismissProgress();
    }

    protected void onDownloadFailed() {
        SSMSApplication.showToast("下载失败！");
    }

    protected void deleteSelected(Object selection) {
        new Thread(new DeleteTask(this, selection)).start();
    }

    protected void onDownloadSucceeded() {
        SSMSApplication.showToast("下载成功！");
    }

    public void onDestroy() {
        super.onDestroy();
        if (loader != null) {
            // Unregisters the handler that the constructor added to the loader.
            loader.removeListener(handler);
        }
    }
}
