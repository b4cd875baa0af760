/*
 * Shows the customer-assistant compose screen with a fixed title, a back button and three bottom
 * actions, and routes its clicks through one onClick switch. The first bottom action toggles a
 * popup menu. That menu is built lazily on first use and then reused, so popupMenu stays null
 * until that first click. The other two bottom actions open the feedback screen and the
 * online-service chat screen. Clicks on the four popup entries also arrive in this activity's
 * onClick, because each entry registers this activity as its listener.
 */
package com.renbevik.ssms.ui.compose.customer_sevice;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.ui.BaseActivity;

//===================密信小秘书界面的处理====================================
public class ComposeCSActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before the findViewById calls below, which search the view tree
        // it installs.
        this.setContentView(R.layout.mx_compose_cs);
        // 输出页面标题为"密信小秘书"
        TextView receiverTxt = (TextView) findViewById(R.id.mx_compose_contact_address_tv);
        receiverTxt.setText("密信小秘书");
        // 隐藏右侧按钮
        findViewById(R.id.mx_compose_contact_btn_right_btn).setVisibility(View.INVISIBLE);
        findViewById(R.id.mx_compose_contact_btn_left_btn).setOnClickListener(this);
        // 设置底部功能按钮的点击动作
        findViewById(R.id.mx_online_customer_service_bottom_func1).setOnClickListener(this);
        findViewById(R.id.mx_online_customer_service_bottom_func2).setOnClickListener(this);
        findViewById(R.id.mx_online_customer_service_bottom_func3).setOnClickListener(this);
    }

    /**
     * Created once by showPopupMenu and kept for the activity's life; null means the menu has
     * never been opened.
     */
    private PopupWindow popupMenu;

    /**
     * Closes the popup only when it exists and is showing, so it does nothing before the first
     * open or after an outside tap has already closed it.
     */
    private void dismissPopupMenu() {
        if (popupMenu != null && popupMenu.isShowing()) {
            popupMenu.dismiss();
        }
    }

    //点击底部第一个按钮后的弹出菜单
    private void showPopupMenu(View v) {
        if (popupMenu == null) {
            LayoutInflater inflater = this.getLayoutInflater();

            View contentView = inflater.inflate(R.layout.mx_compose_cs_popmenu, null, false);
            contentView.findViewById(R.id.mx_compose_popmenu_func1).setOnClickListener(this);
            contentView.findViewById(R.id.mx_compose_popmenu_func2).setOnClickListener(this);
            contentView.findViewById(R.id.mx_compose_popmenu_func3).setOnClickListener(this);
            contentView.findViewById(R.id.mx_compose_popmenu_func4).setOnClickListener(this);
            // Width comes from a dimension resource and height wraps the content; the last
            // argument makes the popup focusable.
            popupMenu = new PopupWindow(contentView, this.getResources().getDimensionPixelSize(R.dimen.mx_compose_cs_compose_popmenu_width),
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupMenu.setOutsideTouchable(true);
            popupMenu.setTouchable(true);

            // A background drawable is set so that outside touches, enabled above, close the
            // popup.
            popupMenu.setBackgroundDrawable(new BitmapDrawable());
        }
        // Clicking the same button while the menu is open closes it instead of showing it again.
        if (popupMenu.isShowing()) {
            dismissPopupMenu();
        } else {
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            int x = this.getResources().getDimensionPixelOffset(R.dimen.contact_pop_menu_padding_right);
            WindowManager manager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            // With BOTTOM gravity, y counts up from the screen's bottom edge, so screen height
            // minus the button's top puts the popup's lower edge at the button's top; e.g. a
            // 1920-pixel screen and a button top at 1800 give y = 120.
            int y = manager.getDefaultDisplay().getHeight() - location[1];
            popupMenu.showAtLocation(v, Gravity.LEFT | Gravity.BOTTOM, x, y);
        }
    }

    private void onPopupFunc1() {
        dismissPopupMenu();
    }

    private void onPopupFunc2() {
        dismissPopupMenu();
    }

    private void onPopupFunc3() {
        dismissPopupMenu();
    }

    private void onPopupFunc4() {
        dismissPopupMenu();
    }

    @Override
    public void onClick(View v) {
        Log.e("composecsactivity", "onclick:" + v.getId());
        // The base class sees the click first, then the switch acts on this screen's own view ids;
        // ids not listed get no action here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.mx_compose_contact_btn_left_btn:
                finish();
                break;
            case R.id.mx_online_customer_service_bottom_func1:
                showPopupMenu(v);
                break;
            case R.id.mx_compose_popmenu_func1:
                onPopupFunc1();
                break;
            case R.id.mx_compose_popmenu_func2:
                onPopupFunc2();
                break;
            case R.id.mx_compose_popmenu_func3:
                onPopupFunc3();
                break;
            case R.id.mx_compose_popmenu_func4:
                onPopupFunc4();
                break;
            case R.id.mx_online_customer_service_bottom_func2://意见反馈
                Intent feedbackIntent = new Intent(this, FeedbackActivity.class);
                startActivity(feedbackIntent);
                break;
            case R.id.mx_online_customer_service_bottom_func3://在线客服
                Intent onlineCSIntent = new Intent(this, ComposeCSOnlineActivity.class);
                startActivity(onlineCSIntent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
