/*
 * Creates a new password box from a gesture. Pattern input goes to CreateGestureListener, which is
 * given this activity. finishCreate saves firstPassword and then takes one of three paths: it
 * marks the new box as pending for a transfer, hides the selected favourites under it, or makes it
 * the current box. The transfer and default paths then close settings and conversation screens and
 * open the home screen. The right button and the change text start a flip animation, and
 * onNextStep opens CreateFigurePlate.
 */
package com.renbevik.ssms.ui.gesture;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.soldarex.mihua.ui.HomeActivity;
import com.renbevik.ssms.R;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.favourite.Favourites;
import com.renbevik.ssms.password.PasswordManager;
import com.renbevik.ssms.ui.ActivityStack;
import com.renbevik.ssms.ui.animation.Flip3dHelper;
import com.renbevik.ssms.ui.figureplate.CreateFigurePlate;
import com.renbevik.ssms.ui.gesture.widget.GestureLockView;
import com.renbevik.ssms.ui.gesture.widget.LockIndicator;

import java.util.ArrayList;

public class GestureCreateActivity extends GestureBaseActivity {
    GestureLockView gestureView;
    /**
     * firstPassword is the value finishCreate saves. resetState sets it and confirmPassword to ""
     * rather than back to null.
     */
    String firstPassword = null;
    String confirmPassword = null;
    TextView tipView;

    /**
     * Set back to true by resetState, together with clearing both stored patterns.
     */
    boolean firstStep = true;

    /**
     * A pattern counts only if it is non-null, non-empty and at least 4 characters long. For
     * example, "1234" passes, while "123" and null fail; TextUtils.isEmpty covers null.
     */
    final boolean isValidPassword(String pass) {
        return !TextUtils.isEmpty(pass) && pass.length() >= 4;
    }

    final void setIndicatorPath(String pass) {
        lockIndicator.setPath(pass);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.mx_gesture_create);
        super.onCreate(savedInstanceState);

        initViews();
        bindListeners();
    }

    private void initViews() {
        tipView = (TextView) findViewById(R.id.mx_gesture_tip_tv);

        setTitleText("手势密码");
        setRightBtnVisibility(View.INVISIBLE);

        lockIndicator = (LockIndicator) findViewById(R.id.mx_gesture_lock_indicator);
        // 初始化提示框
        if (PasswordManager.getPasswordCount() == 0)
            tipView.setText("请设置默认密箱的解密手势密码");
        else
            tipView.setText("请输入新密箱的手势密码");

        this.gestureContainer = (FrameLayout) findViewById(R.id.mx_gesture_gesture_container);
        gestureView = new GestureLockView(this, false, "",
                new CreateGestureListener(this));
        gestureView.initView();
        gestureView.setParentView(gestureContainer);
    }

    private void bindListeners() {
        findViewById(R.id.mx_gesture_change_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.mx_gesture_change_tv:
                onRightBtnClick();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onLeftBtnClick() {
        super.onLeftBtnClick();
        finish();
    }

    @Override
    protected void onRightBtnClick() {
        super.onRightBtnClick();
        // Mode 4 with angles 0 to 90 is used here, while showFrontFlip in the base class uses mode
        // 3 with the opposite angles.
        flipDialog = new Flip3dHelper(GestureCreateActivity.this, 4);
        flipDialog.flipIn(rootLayout, 0.0f, 90.0f);
    }

    /**
     * Clears the indicator and the lock view immediately and empties both stored patterns, so
     * entry starts over. finishCreate calls it when saving fails.
     */
    private void resetState() {
        firstStep = true;
        setIndicatorPath("");
        gestureView.clearPattern(0L);
        firstPassword = "";
        confirmPassword = "";
    }

    final void finishCreate() {
        // 保存新密箱
        int newPasswordId = PasswordManager.addPassword(firstPassword, 0, 1);
        if (-1 != newPasswordId) {
            SSMSApplication.setBusy(true);

            // getBoolean yields false for a missing key. With neither flag set, control falls
            // through to the default path below.
            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().getBoolean("transfer")) {
                    // In the transfer path the new id is only saved as pending; it is not made the
                    // current box.
                    PasswordManager.savePendingPassword(newPasswordId);

                    // 关闭过程中的activity
                    ArrayList<Activity> activityList = (ArrayList<Activity>) ActivityStack
                            .getActivities();
                    // Matching is by substring of the local class name, so every open activity
                    // whose name contains either word is finished.
                    for (Activity activity : activityList) {
                        if (activity.getLocalClassName().contains(
                                "SettingsActivity"))
                            activity.finish();
                        if (activity.getLocalClassName().contains(
                                "ConversationActivity"))
                            activity.finish();
                    }

                    SSMSApplication.showToast(R.string.create_ok);
                    // 启动首页
                    startActivity(new Intent(GestureCreateActivity.this,
                            HomeActivity.class));

                    finish();
                    return;
                } else if (getIntent().getExtras().getBoolean("favourite")) {
                    // The favourite path hides the ids passed as "selected" under the new id and
                    // then just closes, with no toast and no home screen.
                    Favourites.setHiddenByIds(
                            getIntent().getLongArrayExtra("selected"),
                            newPasswordId);

                    finish();

                    return;
                }
            }

            // Default path: the new box becomes the current one, followed by the same cleanup,
            // toast and home-screen steps as the transfer path.
            PasswordManager.setCurrentPasswordId(newPasswordId);

            // 关闭过程中的activity
            ArrayList<Activity> activityList = (ArrayList<Activity>) ActivityStack.getActivities();
            for (Activity activity : activityList) {
                if (activity.getLocalClassName().contains("SettingsActivity"))
                    activity.finish();
                if (activity.getLocalClassName().contains("ConversationActivity"))
                    activity.finish();
            }

            SSMSApplication.showToast(R.string.create_ok);
            // 启动首页
            startActivity(new Intent(GestureCreateActivity.this,
                    HomeActivity.class));

            finish();
        } else {
            resetState();
            tipView.setText("密箱已存在，请重新设置");
        }
    }

    private LockIndicator lockIndicator;
    private FrameLayout gestureContainer;

    @Override
    public void onNextStep() {
        // Opens CreateFigurePlate with "second" set to "Second", then finishes this screen.
        Intent intent = new Intent(GestureCreateActivity.this,
                CreateFigurePlate.class);
        // 把一些信息传递给下一个Activity
        Bundle bundle = new Bundle();
        bundle.putString("second", "Second");
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }
}
