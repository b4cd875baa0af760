/*
 * Entry screen that asks for a gesture to open a password box. Completed patterns go to
 * EnterGestureListener and the switch button goes to EnterClickListener. While the help version is
 * below 1, a two-item guide overlay is shown and its dismissal goes to EnterCallback. Back closes
 * every activity in the stack, and onNextStep opens EnterFigurePlate.
 */
package com.renbevik.ssms.ui.gesture;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.widget.FrameLayout;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.ui.ActivityStack;
import com.renbevik.ssms.ui.figureplate.EnterFigurePlate;
import com.renbevik.ssms.ui.gesture.widget.GestureLockView;
import com.renbevik.ssms.ui.guide.GuideItem;
import com.renbevik.ssms.ui.guide.GuideManager;
import com.renbevik.ssms.ui.guide.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class GestureEnterActivity extends GestureBaseActivity {

    GestureLockView gestureView;

    /**
     * EnterHandler is given this activity and is created with the instance, before onCreate runs.
     */
    Handler uiHandler = new EnterHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.mx_gesture_enter);
        super.onCreate(savedInstanceState);

        initViews();
        findViewById(R.id.mx_gesture_enter_switch_btn)
                .setOnClickListener(
                        new EnterClickListener(this));

        // The guide appears only while the stored help version is below 1. ScreenUtil.init is
        // called before the scale and dp helpers that position each guide item.
        if (SSMSApplication.getHelpVersion() < 1) {
            ScreenUtil.init(GestureEnterActivity.this);
            GuideManager guideManager = GuideManager.attach(this);
            guideManager.setDismissListener(new EnterCallback(this));
            List<GuideItem> guides = new ArrayList<GuideItem>();
            guides.add(new GuideItem("所有内容已加密！", "请输入密箱密码解密",
                    ScreenUtil.scaleWidth(400), ScreenUtil.scaleHeight(80),
                    ScreenUtil.scaleWidth(395), ScreenUtil.dpToPx(95.0F)));
            guides.add(new GuideItem("点此", "切换到手势密码！",
                    ScreenUtil.scaleWidth(182), ScreenUtil.scaleHeight(150),
                    ScreenUtil.scaleWidth(989), ScreenUtil.heightMinusDp(350.0F)));
            guideManager.showGuides(guides, ScreenUtil.scaleWidth(540),
                    ScreenUtil.heightMinusDp(240.0F));

            // With the guide showing, the root background is made transparent; otherwise the
            // window background drawable is used.
            rootLayout.setBackgroundResource(R.drawable.transparent);
        } else {
            rootLayout.setBackgroundResource(R.drawable.mx_enter_box_window_bg);
        }
    }

    private void initViews() {
        this.gestureContainer = (FrameLayout) findViewById(R.id.mx_gesture_gesture_container);

        gestureView = new GestureLockView(this, false, "",
                new EnterGestureListener(this));
        // Enter-specific images and a white line color are set before initView, unlike the other
        // gesture activities, which keep the lock view's defaults.
        gestureView.setNormalRes(R.drawable.mx_gesture_enter_indicator_normal);
        gestureView.setPressRes(R.drawable.mx_gesture_enter_content_press);
        gestureView.setWrongRes(R.drawable.mx_gesture_enter_content_wrong);
        gestureView.setNormalLineColor(Color.WHITE);
        gestureView.initView();
        gestureView.setParentView(gestureContainer);
    }

    @Override
    public void onNextStep() {
        // Passes "second" set to "Second" to EnterFigurePlate, then finishes this screen.
        Intent intent = new Intent(GestureEnterActivity.this,
                EnterFigurePlate.class);
        // 把一些信息传递给下一个Activity
        Bundle bundle = new Bundle();
        bundle.putString("second", "Second");
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back finishes all activities in ActivityStack instead of returning to a previous screen.
        ActivityStack.finishAll();
    }

    private FrameLayout gestureContainer;
}
