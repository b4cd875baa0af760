/*
 * Gesture screen for switching to another password box. It shows the title with a switch icon on
 * the right button, the stored portrait when its file exists, and a lock view whose patterns go to
 * SwitchGestureListener. The right button starts a flip animation on the root layout, and
 * onNextStep replaces this screen with SwitchFigurePlate.
 */
package com.renbevik.ssms.ui.gesture;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldarex.mihua.util.PortraitUtils;
import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.ui.animation.Flip3dHelper;
import com.renbevik.ssms.ui.figureplate.SwitchFigurePlate;
import com.renbevik.ssms.ui.gesture.widget.GestureLockView;
import com.renbevik.ssms.utils.StringUtils;

import java.io.File;

public class GestureSwitchActivity extends GestureBaseActivity {

    GestureLockView gestureView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView comes before super.onCreate so the base class can find the root layout.
        setContentView(R.layout.mx_gesture);
        super.onCreate(savedInstanceState);

        initViews();
    }

    private void initViews() {
        setTitleText("手势密码");
        setRightBtnSrc(R.drawable.mx_title_switch_btn);

        tipView = (TextView) findViewById(R.id.mx_gesture_tip_tv);

        this.portraitView = (ImageView) findViewById(R.id.mx_gesture_portrait_iv);
        // The portrait is set only when a name is stored and the file derived from the user id and
        // that name exists.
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
                new SwitchGestureListener(this));
        gestureView.initView();
        gestureView.setParentView(gestureContainer);
    }

    @Override
    protected void onLeftBtnClick() {
        super.onLeftBtnClick();
        finish();
    }

    @Override
    protected void onRightBtnClick() {
        super.onRightBtnClick();
        // A new Flip3dHelper is created on each click, with mode 4 and angles 0 to 90 on the root
        // layout.
        flipDialog = new Flip3dHelper(GestureSwitchActivity.this, 4);
        flipDialog.flipIn(rootLayout, 0.0f, 90.0f);
    }

    /**
     * Package-private, so classes in the same package, such as the listener, can reach it.
     */
    TextView tipView;
    private FrameLayout gestureContainer;
    private ImageView portraitView;

    @Override
    public void onNextStep() {
        // "second" set to "Second" is the only extra passed, and this screen finishes right after
        // starting the next one.
        Intent intent = new Intent(GestureSwitchActivity.this,
                SwitchFigurePlate.class);
        // 把一些信息传递给下一个Activity
        Bundle bundle = new Bundle();
        bundle.putString("second", "Second");
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }
}
