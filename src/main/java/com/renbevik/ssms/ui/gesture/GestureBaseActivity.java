/*
 * Shared base for the gesture-password screens. onCreate looks up the root layout and, when the
 * launching intent asks for it, plays a flip animation on it. onNextStep is an empty hook that
 * each subclass overrides to open its figure-plate screen.
 */
package com.renbevik.ssms.ui.gesture;

import android.os.Bundle;
import android.view.ViewGroup;

import com.renbevik.ssms.R;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.animation.Flip3dHelper;
import com.renbevik.ssms.utils.StringUtils;

public class GestureBaseActivity extends BaseActivity {

    public ViewGroup rootLayout;
    protected Flip3dHelper flipDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Subclasses call setContentView before super.onCreate, which is why this lookup can find
        // the view.
        rootLayout = (ViewGroup) findViewById(R.id.mx_gesture_root_layout);

        showFrontFlip();
    }

    public void showFrontFlip() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String front = extras.getString("front");
            if (!StringUtils.isEmpty(front) && front.equals("First")) {
                flipDialog = new Flip3dHelper(GestureBaseActivity.this, 3);
                flipDialog.flipOut(rootLayout, 90.0f, 0.0f);
            }
        }
    }

    public void onNextStep() {

    }
}
