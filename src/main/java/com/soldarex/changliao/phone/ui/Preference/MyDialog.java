/*
 * Wraps an Android Dialog built from a fixed layout with a title, a content area and a button bar,
 * and offers chainable setters that fill the content area. Each content setter except setMessage
 * appends a new child, so calling several stacks their views vertically. The ok and cancel buttons
 * both route through onClick, which dismisses the dialog and then calls the stored listener with
 * the single-choice selection or -1. The choice layouts are kept in fields so the selection can be
 * read back after the user presses a button.
 */
package com.soldarex.changliao.phone.ui.Preference;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbevik.ssms.R;

/**
 * 自定义对话框
 * 
 */
public class MyDialog implements View.OnClickListener {
    /**
     * These are stored by setPositiveButton and setNegativeButton and called from onClick; when
     * one is null, its button only dismisses.
     */
    protected DialogInterface.OnClickListener okClickListener;
    protected DialogInterface.OnClickListener cancelClickListener;

    /**
     * 对话框实例
     */
    protected Dialog dialog;
    /**
     * 内容框布局
     */
    private LinearLayout contentLayout;
    /**
     * 标题栏
     */
    private TextView titleText;
    /**
     * 确认按钮
     */
    protected Button okBtn;
    /**
     * 取消按钮
     */
    protected Button cancelBtn;
    private Context mContext;
    /**
     * Set only by the single- and multi-choice setters; a later call replaces the reference, while
     * the earlier view stays in the content area.
     */
    private SingleChoiceLayout singleLayout;
    private MultiChoiceLayout multiChoiceLayout;

    /**
     * 构造函数
     * 
     * @param context
     */
    public MyDialog(Context context) {
        this.mContext = context;
        dialog = new Dialog(context, R.style.CustomDialog);
        // The content view has to be set before the findViewById calls below, which search the
        // views inside the dialog.
        dialog.setContentView(R.layout.custom_dialog22); // 设置dialog布局
        contentLayout = (LinearLayout) dialog.findViewById(R.id.dialog_contentview);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        okBtn = (Button) dialog.findViewById(R.id.dialog_button_ok);
        cancelBtn = (Button) dialog.findViewById(R.id.dialog_button_cancel);
        titleText = (TextView) dialog.findViewById(R.id.dialog_title);
    }

    protected Context getContext() {
        return mContext;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * Requires setMultiChoiceItems to have been called first, because until then multiChoiceLayout
     * is null.
     */
    public boolean[] getMultiChoice() {
        return multiChoiceLayout.getChecks();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by view id; any other view sent here is ignored.
        if (v.getId() == okBtn.getId()) {
            // Dismissal comes before the listener call, so the listener sees a dialog that is
            // already dismissed.
            dialog.dismiss();
            if (okClickListener != null) {
                // The second argument is the selected row of the single-choice list, or -1 when
                // none was added; for example, picking the third radio row passes 2.
                okClickListener.onClick(dialog, singleLayout != null ? singleLayout.getSelectIndex() : -1);
            }
        } else if (v.getId() == cancelBtn.getId()) {
            dialog.dismiss();
            if (cancelClickListener != null) {
                cancelClickListener.onClick(dialog, singleLayout != null ? singleLayout.getSelectIndex() : -1);
            }
        }
    }

    /**
     * 初始化按钮布局
     * 
     * @param visibility
     */
    public void setButtonVisibility(int visibility) {
        // Toggles the whole bar, but the button setters set it back to VISIBLE, so hiding it only
        // holds if this is called after them.
        dialog.findViewById(R.id.custom_dialog_btn_bar).setVisibility(visibility);
    }

    /**
     * 设置对话框是否可取消
     * 
     * @param v
     */
    public void setCancelable(boolean v) {
        dialog.setCancelable(v);
    }

    /**
     * 添加普通Item列表
     * 
     * @param arrayId
     * @param listener
     * @return
     */
    public MyDialog setItems(int arrayId, DialogInterface.OnClickListener listener) {
        // Resolves the string array resource and delegates to the String[] overload.
        return setItems(mContext.getResources().getStringArray(arrayId), listener);
    }

    /**
     * 添加带数值的普通列表
     * 
     * @param items
     * @param values
     * @return
     */
    public MyDialog setItems(int[] items, final int[] values) {
        // Shows each text and number pair in a list row; the layout passes items to
        // TextView.setText(int), so each entry must be a string resource id.
        TwoColumnLayout customItems = new TwoColumnLayout(mContext, items, values); // 使用整型参数的类
        contentLayout.addView(customItems); // 添加到中间对话框布局中
        return this;
    }

    /**
     * 添加单击列表，点击会自动消失
     * 
     * @param items
     * @param listener
     * @return
     */
    public MyDialog setItems(String[] items, DialogInterface.OnClickListener listener) {
        // The list handles its own taps: a tap on a real row calls listener with that row's index
        // and then dismisses this dialog.
        SingleClickLayout customItems = new SingleClickLayout(mContext, items, listener, this);

        contentLayout.addView(customItems); // 添加到中间对话框布局中
        // Hides the content divider, as setView does; the other content setters leave it shown.
        dialog.findViewById(R.id.dialog_divider).setVisibility(View.GONE);
        return this;
    }

    /**
     * 添加文本框，重复调用会显示最后调用的一个
     * 
     * @param messageId
     * @return
     */
    public MyDialog setMessage(int messageId) {
        return setMessage(mContext.getResources().getString(messageId));
    }

    /**
     * 添加文本框，重复调用会显示最后调用的一个
     * 
     * @param message
     * @return
     */
    public MyDialog setMessage(String message) {
        // Searches for a text view added by an earlier call, so repeated calls update one view
        // instead of stacking new ones.
        TextView tip = (TextView) contentLayout.findViewById(R.id.custom_dialog_tv_text); // 检查是否被添加
        if (tip == null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.custom_dialog_text, null);
            contentLayout.addView(view);
            tip = (TextView) view.findViewById(R.id.custom_dialog_tv_text); // 设置对话框的文字
        }
        tip.setText(message);
        return this;
    }

    /**
     * 添加多选类型列表
     * 
     * @param arrayId
     * @param checkedItems
     * @return
     */
    public MyDialog setMultiChoiceItems(int arrayId, boolean[] checkedItems) {
        return setMultiChoiceItems(mContext.getResources().getStringArray(arrayId), checkedItems);
    }

    /**
     * 添加多选类型列表
     * 
     * @param items
     * @param checks
     */
    public MyDialog setMultiChoiceItems(String[] items, boolean[] checks) {
        // checks must be at least as long as items; getMultiChoice reads the checkbox states back
        // from this layout.
        multiChoiceLayout = new MultiChoiceLayout(mContext, items, checks);
        contentLayout.addView(multiChoiceLayout); // 添加到中间对话框布局中

        return this;
    }

    public MyDialog setNegativeButton() {
        // Uses the cancel string with no listener, so the button only dismisses.
        return setNegativeButton(R.string.cancel, null);
    }

    public MyDialog setNegativeButton(int textId,
            final android.content.DialogInterface.OnClickListener cancelClickListener) {
        return setNegativeButton(mContext.getResources().getString(textId), cancelClickListener);
    }

    /**
     * 添加取消按钮
     * 
     * @param text
     * @param cancelClickListener
     * @return
     */
    public MyDialog setNegativeButton(CharSequence text, final DialogInterface.OnClickListener cancelClickListener) {
        cancelBtn.setText(text);
        // Both the button's own container and the shared bar are made visible, because either one
        // left hidden keeps the button off screen.
        dialog.findViewById(R.id.dialog_button_cancel_rl).setVisibility(View.VISIBLE); // 显示按钮
        dialog.findViewById(R.id.custom_dialog_btn_bar).setVisibility(View.VISIBLE); // 显示按钮
        // Routes the click to onClick, which dismisses and then calls the stored listener.
        cancelBtn.setOnClickListener(this); // 取消按钮事件
        this.cancelClickListener = cancelClickListener;
        return this;
    }

    public MyDialog setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        return setPositiveButton(mContext.getResources().getString(textId), listener);
    }

    /**
     * 添加确认按钮
     * 
     * @param text
     * @param okClickListener
     * @return
     */
    public MyDialog setPositiveButton(CharSequence text, DialogInterface.OnClickListener okClickListener) {
        okBtn.setText(text);
        dialog.findViewById(R.id.dialog_button_ok_rl).setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.custom_dialog_btn_bar).setVisibility(View.VISIBLE); // 显示按钮
        okBtn.setOnClickListener(this); // 确认按钮事件
        // Replaces any earlier listener; passing null leaves the button dismissing only.
        this.okClickListener = okClickListener;
        return this;
    }

    /**
     * 添加单选列表
     * 
     * @param itemsId
     * @param checkedItem
     *            默认选中项
     * @param listener
     * @return
     */
    public MyDialog setSingleChoiceItems(int itemsId, int checkedItem, DialogInterface.OnClickListener listener) {
        return setSingleChoiceItems(mContext.getResources().getStringArray(itemsId), checkedItem, listener);
    }

    /**
     * 添加单选列表
     * 
     * @param items
     * @param checkedItem
     *            默认选中项
     * @param listener
     * @return
     */
    public MyDialog setSingleChoiceItems(String[] items, int checkedItem, DialogInterface.OnClickListener listener) {
        // checkedItem becomes the starting selection; a value outside the item range, such as -1,
        // shows no radio checked.
        singleLayout = new SingleChoiceLayout(mContext, items, checkedItem);
        contentLayout.addView(singleLayout); // 添加到中间对话框布局中
        return this;
    }

    public MyDialog setSingleChoiceItems(String[] items, boolean[] enabledItem, int checkedItem,
            DialogInterface.OnClickListener listener) {
        // Items marked false in enabledItem are hidden but keep their positions, so the returned
        // index still matches the items array.
        singleLayout = new SingleChoiceLayout(mContext, items, checkedItem, enabledItem);
        contentLayout.addView(singleLayout); // 添加到中间对话框布局中
        return this;
    }

    /**
     * 设置标题栏
     * 
     * @param titleId
     * @return
     */
    public MyDialog setTitle(int titleId) {
        return setTitle(mContext.getResources().getString(titleId));
    }

    /**
     * 设置标题栏,多次调用显示最后设置的一个
     * 
     * @param title
     * @return
     */
    public MyDialog setTitle(CharSequence title) {
        titleText.setText(title);
        return this;
    }

    /**
     * 添加自定义布局到内容区
     * 
     * @param v
     * @return
     */
    public MyDialog setView(View v) {
        // The view is appended after any content already added.
        contentLayout.addView(v);
        dialog.findViewById(R.id.dialog_divider).setVisibility(View.GONE);
        return this;
    }

    /**
     * 开始运行dialog
     * 
     * @return
     */
    public MyDialog show() {
        dialog.show();
        return this;
    }
}
