/*
 * Sets a new gesture for the current password box and is opened by GestureConfirmCallback once the
 * confirm screen has found a match. ModifyGestureListener receives the patterns. verifyAndSave
 * decides whether the entered gesture may replace the current password. The screen reuses the
 * create layout with its lock indicator, and the change text starts the same flip animation as the
 * right button.
 */
package com.renbevik.ssms.ui.gesture;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.password.PasswordManager;
import com.renbevik.ssms.ui.animation.Flip3dHelper;
import com.renbevik.ssms.ui.figureplate.ModifyFigureplate;
import com.renbevik.ssms.ui.gesture.widget.GestureLockView;
import com.renbevik.ssms.ui.gesture.widget.LockIndicator;

/**
 * 修改手势密码Activity
 */
public class GestureModifyActivity extends GestureBaseActivity {

    GestureLockView gestureView;
    boolean firstStep = true;
    /**
     * verifyAndSave reads this field both for the lookup and as the value passed to
     * updateCurrentPassword.
     */
    String oldPassword;
    String newPassword = null;
    TextView tipView;

    /**
     * Same rule as on the create screen: non-empty and at least 4 characters, so "1234" passes and
     * "123" fails.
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
    }

    private void initViews() {
        setTitleText("手势密码");
        setRightBtnVisibility(View.INVISIBLE);

        tipView = (TextView) findViewById(R.id.mx_gesture_tip_tv);
        // The tip starts with the same prompt the create screen shows when boxes already exist.
        tipView.setText("请输入新密箱的手势密码");

        lockIndicator = (LockIndicator) findViewById(R.id.mx_gesture_lock_indicator);

        this.gestureContainer = (FrameLayout) findViewById(R.id.mx_gesture_gesture_container);

        gestureView = new GestureLockView(this, false, "",
                new ModifyGestureListener(this));
        gestureView.initView();
        gestureView.setParentView(gestureContainer);

        findViewById(R.id.mx_gesture_change_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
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

        flipDialog = new Flip3dHelper(GestureModifyActivity.this, 4);
        flipDialog.flipIn(rootLayout, 0.0f, 90.0f);
    }

    /**
     * Clears the indicator, the lock view and both stored patterns and sets firstStep back to
     * true, so entry restarts after a rejected save.
     */
    private void resetState() {
        setIndicatorPath("");
        gestureView.clearPattern(0L);
        oldPassword = "";
        newPassword = "";
        firstStep = true;
    }

    /**
     * There are three outcomes, chosen by looking up oldPassword. No match (-1) updates the
     * current box and closes the screen. A match on the current id shows password_same, and a
     * match on any other box shows password_exist. Both match cases restart entry through
     * resetState.
     */
    final void verifyAndSave() {
        int passwordId = PasswordManager.findPasswordId(oldPassword);
        if (-1 == passwordId) {
            // 使用新密码更新当前密箱
            if (PasswordManager.updateCurrentPassword(0, oldPassword, 1)) {
                SSMSApplication.showToast(R.string.change_password_ok);
            }

            finish();
        } else if (passwordId == PasswordManager.getCurrentPasswordId()) {
            SSMSApplication.showToast(R.string.password_same);
            resetState();

        } else {
            SSMSApplication.showToast(R.string.password_exist);
            resetState();
        }
    }

    private LockIndicator lockIndicator;
    private FrameLayout gestureContainer;

    @Override
    public void onNextStep() {
        // Opens ModifyFigureplate with "second" set to "Second", then finishes this screen.
        Intent intent = new Intent(GestureModifyActivity.this,
                ModifyFigureplate.class);
        // 把一些信息传递给下一个Activity
        Bundle bundle = new Bundle();
        bundle.putString("second", "Second");
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }
}
