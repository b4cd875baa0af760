/*
 * Builds a vertical list of labeled checkboxes for a dialog. Each item gets one inflated row
 * followed by a one-pixel divider, and its starting checked state comes from a parallel boolean
 * array. Each row's view id is set to its position, and checkBoxs stores the checkboxes in that
 * same order. That shared order lets touch handling and getChecks map a row or position back to
 * its checkbox. MyDialog adds this layout to its content area and reads the result through
 * getChecks.
 */
package com.soldarex.changliao.phone.ui.Preference;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renbevik.ssms.R;

import java.util.ArrayList;

public class MultiChoiceLayout extends LinearLayout implements View.OnTouchListener {
    /**
     * 确认按钮
     */
    private Button ok;
    /**
     * 取消按钮
     */
    private Button cancle;

    /**
     * 布局构造函数，需要传入一个boolean数组，用以指示选中项
     * 
     * @param context
     * @param items
     * @param checks
     */
    public MultiChoiceLayout(Context context, String[] items, boolean[] checks) {
        super(context);
        this.setOrientation(LinearLayout.VERTICAL);// 设置为垂直布局

        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);

        LayoutInflater mInflater = LayoutInflater.from(context); // 填充器对象
        View divider;

        // checks must have at least items.length entries, because row i reads checks[i].
        for (int i = 0; i < items.length; i++) {
            RelativeLayout relativeLayout = (RelativeLayout) mInflater.inflate(
                    R.layout.custom_dialog_multi_choice, null); // 拿到适配器需要的view

            TextView title = (TextView) relativeLayout.findViewById(R.id.custom_dialog_multi_textview);
            title.setText((CharSequence) items[i]);
            title.setTextColor(Color.BLACK);

            // The id doubles as the index into checkBoxs used by onTouch; for example, the third
            // row gets id 2.
            relativeLayout.setId(i); // 设置id，便于单击事件处理
            final CheckBox checkBox = (CheckBox) relativeLayout.findViewById(R.id.custom_dialog_multi_checkbox);
            // checkBoxs is declared further down, but its field initializer runs before this
            // constructor body, so the list already exists here.
            checkBoxs.add(checkBox);
            if (checks[i]) {// 设置选中
                checkBox.setChecked(true);
            }
            // The listener only mirrors the pressed look onto the row's checkbox; the touch itself
            // is left unconsumed.
            relativeLayout.setOnTouchListener(this);
            list.addView(relativeLayout, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

            divider = new View(context);
            divider.setBackgroundResource(R.color.divider_bg);
            // A 1-pixel-high view draws a separator after every row, including the last one.
            list.addView(divider, new LayoutParams(LayoutParams.FILL_PARENT, 1));
        }
        this.addView(list, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
    }

    // 缓存所有复选框
    private ArrayList<CheckBox> checkBoxs = new ArrayList<CheckBox>();

    /**
     * 获取所有选中项
     * 
     * @return
     */
    public boolean[] getChecks() {
        // Returns a new array with one entry per checkbox in row order, holding the current
        // checked states; for example, rows A, B, C with only B ticked give {false, true, false}.
        boolean checked[] = new boolean[checkBoxs.size()];
        for (int i = 0; i < checked.length; i++) {
            checked[i] = checkBoxs.get(i).isChecked();
        }
        return checked;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A row's id is its position, so it indexes checkBoxs directly.
        final int selectedItem = v.getId();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            checkBoxs.get(selectedItem).setPressed(true);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            checkBoxs.get(selectedItem).setPressed(false);
        }
        // Returning false leaves the event unconsumed, so the row's other handling still runs.
        return false;
    }
    /**
     * 添加取消回调事件
     * @param listener
     */
    public void setNegativeButton(OnClickListener listener) {
        cancle.setOnClickListener(listener);
    }
    /**
     * 添加确认回调事件
     * @param listener
     */
    public void setPositiveButton(OnClickListener listener) {
        ok.setOnClickListener(listener);
    }
}
