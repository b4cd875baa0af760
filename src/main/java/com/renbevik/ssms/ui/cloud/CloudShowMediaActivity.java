/*
 * Shows one cloud-stored chat media item, received as a serialized ChatMessage under
 * "key_cloud_item_data". onCreate wires the views and starts a ShowMediaStarter thread; results
 * come back through the ShowMediaHandler built in the constructor. downloadFile records a
 * CloudStatistic and starts an HTTPS download that reports to MediaDownloadCallback. The title's
 * right button opens a popup whose download entry runs SaveMediaRunnable on its own thread.
 * filePath, downloaded and thumbnail are package-private and never set to a real value in this
 * class, so the helpers given this activity are where they can change.
 */
package com.renbevik.ssms.ui.cloud;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.soldarex.camera.VideoPlayer;
import com.soldarex.http.HttpsDownloader;
import com.soldarex.statistics.CloudStatistic;
import com.soldarex.statistics.StatisticUtils;
import com.renbevik.ssms.R;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.cloud.ApiUrls;
import com.renbevik.ssms.cloud.ChatMessage;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.component.FLKImageView;
import com.renbevik.ssms.utils.FileUtils;
import com.renbevik.ssms.utils.Logger;
import com.renbevik.ssms.utils.StringUtils;

import java.io.File;
import java.security.KeyStore;

public class CloudShowMediaActivity extends BaseActivity {

    FLKImageView mediaView;
    LinearLayout mediaContainer;
    TextView infoText;
    ImageButton playButton;
    String filePath;
    ZoomControls zoomControls;
    int zoomLevel;
    private PopupWindow popupMenu;
    ChatMessage cloudItem;
    Logger log = new Logger("CloudManager", true);

    Handler handler;
    private final int maxRetries = 8, retryDelay = 9;
    Bitmap thumbnail = null;

    public CloudShowMediaActivity() {
        super();
        // The handler is built in the constructor, so it already exists when onCreate starts the
        // starter thread that receives this activity.
        handler = new ShowMediaHandler(this);
    }

    /**
     * Unless downloaded is true, back and destroy delete the local file at filePath; keepFile is
     * set true instead when the file stays.
     */
    boolean downloaded = false, keepFile = false;

    /**
     * The statistic is added before the download starts, so a download call that throws still
     * leaves it recorded; any exception is only printed.
     */
    final void downloadFile() {
        try {
            log.debug("get file,file_id=" + cloudItem.body);
            KeyStore store = SSMSApplication.getInstance().getClientKeyStore();
            String url = ApiUrls.getUserPathUrl(cloudItem.body, cloudItem.typeName());
            CloudStatistic cs = new CloudStatistic(SSMSApplication.instance.getApplicationContext(), cloudItem.body, cloudItem.type);
            StatisticUtils.addStatistic(cloudItem.body, cs);
            HttpsDownloader.startHttpsDownload(store, url, SSMSApplication.getMediaKey(), new MediaDownloadCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The popup is inflated once and reused, and each call toggles it. An empty background
     * drawable is needed for an outside touch to dismiss a PopupWindow. It is placed top-right,
     * with y equal to the anchor's screen top plus the title height: an anchor at y=50 and a 48px
     * title put it at y=98.
     */
    private void showPopupMenu(View paren) {
        if (popupMenu == null) {
            View v = getLayoutInflater().inflate(R.layout.mx_cloud_show_popmenu, null, false);
            v.findViewById(R.id.mx_cloud_show_popmenu_download).setOnClickListener(this);
            popupMenu = new PopupWindow(v, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
            popupMenu.setOutsideTouchable(true);
            popupMenu.setTouchable(true);
            popupMenu.setBackgroundDrawable(new BitmapDrawable());
        }
        if (popupMenu.isShowing()) {
            dismissPopupMenu();
        } else {
            Resources r = getResources();
            int[] l = new int[2];
            paren.getLocationOnScreen(l);
            popupMenu.showAtLocation(paren, Gravity.TOP | Gravity.RIGHT,
                    r.getDimensionPixelOffset(R.dimen.contact_pop_menu_padding_right),
                    l[1] + r.getDimensionPixelOffset(R.dimen.mx_title_height));
        }
    }

    void openMedia(String dataPath) {
        if (cloudItem.type == MessageType.VIDEO.ordinal()) {
            Intent intent = new Intent(this, VideoPlayer.class);
            intent.setDataAndType(Uri.fromFile(new File(dataPath)), "video/*");
            startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(filePath)),
                    cloudItem.type == MessageType.VIDEO.ordinal() ? "video/*" : "audio/*");
            startActivity(intent);
        }
    }

    private void dismissPopupMenu() {
        if (popupMenu != null && popupMenu.isShowing()) {
            popupMenu.dismiss();
        }
    }

    /**
     * An image can be saved only once its thumbnail is loaded; other types are always allowed. The
     * right button is disabled so a second save can't start while the runnable works.
     */
    private void startDownload() {
        if (thumbnail != null || cloudItem.type != MessageType.IMAGE.ordinal()) {
            setRightBtnEnable(false);
            new Thread(new SaveMediaRunnable(this)).start();
        } else {
            showToast(R.string.add_contact_failed);
        }
    }

    /**
     * super runs first, which finishes the activity, and then the local copy is removed unless it
     * was downloaded.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (!StringUtils.isEmpty(filePath) && !downloaded)
            FileUtils.deleteFile(filePath);
        else
            keepFile = true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.show_media_btn:
                openMedia(filePath);
                break;
            case R.id.mx_cloud_show_popmenu_download:
                dismissPopupMenu();
                startDownload();
                break;
            default:
                break;
        }

    }

    /**
     * cloudItem must be read before the type check at the end. Zoom starts at level 0 with
     * zoom-out disabled because there is nothing to zoom out from, and the controls are hidden for
     * non-image items.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mx_cloud_show_media);
        setRightBtnSrc(R.drawable.mx_title_more_btn);
        setRightBtnVisibility(View.INVISIBLE);
        cloudItem = (ChatMessage) getIntent().getSerializableExtra("key_cloud_item_data");
        mediaView = (FLKImageView) this.findViewById(R.id.show_media_iv);
        mediaContainer = (LinearLayout) findViewById(R.id.show_media_ll2);
        infoText = (TextView) findViewById(R.id.show_media_tv);
        playButton = (ImageButton) findViewById(R.id.show_media_btn);
        playButton.setOnClickListener(this);
        Thread s = new Thread(new ShowMediaStarter(this));
        s.start();
        zoomControls = (ZoomControls) findViewById(R.id.show_media_zoomcontrols);
        zoomLevel = 0;
        zoomControls.setIsZoomInEnabled(true);
        zoomControls.setIsZoomOutEnabled(false);
        zoomControls.setOnZoomInClickListener(new ZoomInClickListener(this));
        zoomControls.setOnZoomOutClickListener(new ZoomOutClickListener(this));
        if (cloudItem.type != MessageType.IMAGE.ordinal())
            zoomControls.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!StringUtils.isEmpty(filePath) && !downloaded)
            FileUtils.deleteFile(filePath);
        else
            keepFile = true;
    }

    @Override
    protected void onLeftBtnClick() {
        super.onLeftBtnClick();
        onBackPressed();
    }

    @Override
    protected void onRightBtnClick() {
        super.onRightBtnClick();
        // The popup is anchored to the title's right image button, so its y offset is measured
        // from that button.
        showPopupMenu(findViewById(R.id.mx_title_right_ib));
    }
}
