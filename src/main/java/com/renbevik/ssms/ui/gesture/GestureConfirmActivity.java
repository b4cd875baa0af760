/*
 * Checks the user's gesture before a change is allowed. The screen shows the title and, if its
 * file exists, the stored portrait. It also shows a GestureLockView whose finished patterns go to
 * GestureConfirmCallback, and that callback opens GestureModifyActivity on a match.
 */
package com.renbevik.ssms.ui.gesture;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldarex.mihua.util.PortraitUtils;
import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.ui.gesture.widget.GestureLockView;
import com.renbevik.ssms.utils.StringUtils;

import java.io.File;

public class GestureConfirmActivity extends GestureBaseActivity {
    GestureLockView gestureView;
    TextView tipView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate because GestureBaseActivity.onCreate looks up
        // the root layout inside it.
        setContentView(R.layout.mx_gesture);
        super.onCreate(savedInstanceState);

        initViews();
    }

    private void initViews() {
        setTitleText("手势密码");
        setRightBtnVisibility(View.INVISIBLE);

        tipView = (TextView) findViewById(R.id.mx_gesture_tip_tv);

        // 初始化头像
        this.portraitView = (ImageView) findViewById(R.id.mx_gesture_portrait_iv);
        // The portrait is set only when a name is stored and the file built from the user id and
        // that name exists. Otherwise the image view keeps whatever the layout gave it.
        String portrait = SSMSApplication.getPortrait();
        if (!StringUtils.isEmpty(portrait)) {
            String filePath = PortraitUtils.portraitFilePath(
                    SMMSManager.instance.getAccountStore().getUserId(), portrait);
            File file = new File(filePath);
            if (file.exists())
                this.portraitView.setImageURI(Uri.fromFile(file));
        }

        this.gestureContainer = (FrameLayout) findViewById(R.id.mx_gesture_gesture_container);
        gestureView = new GestureLockView(this, false, "",
                new GestureConfirmCallback(this));
        gestureView.initView();
        gestureView.setParentView(gestureContainer);

        // The change text is hidden here and never gets a click listener, so this screen has no
        // route to the flip animation.
        findViewById(R.id.mx_gesture_change_tv).setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onLeftBtnClick() {
        super.onLeftBtnClick();
        finish();
    }

    private FrameLayout gestureContainer;
    private ImageView portraitView;
}
