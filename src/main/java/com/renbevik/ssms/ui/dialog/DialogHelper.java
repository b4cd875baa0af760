/*
 * Static shortcuts that fill a dialog builder from nullable arguments, create the dialog and show
 * it at once. Most message variants use the app_name string when the title is null, while
 * showCancelableDialog, showSingleChoiceDialog and showItemsDialog leave the title unset. For
 * message and edit dialogs, a button whose text stays null is hidden by the builder. Some variants
 * return the shown Dialog so callers can dismiss it later; the rest return nothing.
 */
package com.renbevik.ssms.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListAdapter;

import com.renbevik.ssms.R;
import com.renbevik.ssms.utils.StringUtils;

public class DialogHelper {
	/**
	 * 常规消息提示框，无取消按钮
	 * 
	 * @param title
	 * @param message
	 * @param positiveText
	 * @param listener
	 * @param keyListener
	 * @param context
	 */
	public static Dialog showMessageDialog(String title, String message,
			String positiveText, DialogInterface.OnClickListener listener,
			DialogInterface.OnKeyListener keyListener, Context context) {
		MessageDialogBuilder builder = new MessageDialogBuilder(context);
		if (title != null) {
			builder.setTitle(title);
		} else {
			builder.setTitleRes(R.string.app_name);
		}
		if (message != null) {
			builder.setMessage(message);
		}

		// With a null positiveText the builder hides the button. A text with a null listener
		// leaves the button visible but with no click handler attached.
		if (positiveText != null) {
			builder.setPositiveButton(positiveText, listener);
		}
		MessageDialog dialog = builder.create();
		
		// Attached only when given, so otherwise the dialog keeps its default key handling,
		// including Back.
		if(keyListener != null){
			dialog.setOnKeyListener(keyListener);
		}
		
		// show() runs before the return, so callers get a dialog that is already visible.
		dialog.show();
		return dialog;
	}
	
	/**
	 * 带复选框的消息提示框
	 * 
	 * @param title
	 * @param message
	 * @param positiveText
	 * @param listener
	 * @param checkText
	 * @param negativeText
	 * @param negativeListener
	 * @param context
	 */
	public static void showCheckDialog(String title, String message,
			String positiveText, CheckedClickListener listener, String checkText,String negativeText,DialogInterface.OnClickListener negativeListener,Context context) {
		MessageDialogBuilder builder = new MessageDialogBuilder(context);
		if (title != null) {
			builder.setTitle(title);
		} else {
			builder.setTitleRes(R.string.app_name);
		}
		if (message != null) {
			builder.setMessage(message);
		}

		if (positiveText != null) {
			// The no-op listener exists only so the builder attaches PositiveClickListener.
			// Because setCheckBox stores checkText, that handler sends the press to the
			// CheckedClickListener with the box state. If checkText is null, the box stays hidden
			// and the press does nothing.
			builder.setPositiveButton(positiveText, new EmptyClickListener());
		}
		
		if (negativeText != null) {
			builder.setNegativeButton(negativeText, negativeListener);
		}
		
		builder.setCheckBox(checkText, listener);
		
		MessageDialog dialog = builder.create();
		// Not returned, so it can only be dismissed through the DialogInterface passed to the
		// listeners.
		dialog.show();
	}

	/**
	 * 常规消息提示框
	 * 
	 * @param title
	 * @param message
	 * @param positiveText
	 * @param listener
	 * @param context
	 */
	public static Dialog showDoubleButtonDialog(String title, String message,
			String positiveText,  DialogInterface.OnClickListener listener,
			String negativeText, DialogInterface.OnClickListener negativeListener, Context context) {
		MessageDialogBuilder builder = new MessageDialogBuilder(context);
		if (title != null) {
			builder.setTitle(title);
		} else {
			builder.setTitleRes(R.string.app_name);
		}
		if (message != null) {
			builder.setMessage(message);
		}

		// A button whose text is null disappears. Neither button's handler dismisses the dialog,
		// so the listeners must call dismiss() on the dialog they receive.
		if (positiveText != null) {
			builder.setPositiveButton(positiveText, listener);
		}
		
		if (negativeText != null) {
			builder.setNegativeButton(negativeText, negativeListener);
		}
		
		MessageDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}
	
	/**
	 * 常规消息提示框
	 * 
	 * @param title
	 * @param message
	 * @param positiveText
	 * @param listener
	 * @param context
	 */
	public static void showMessageDialogWithKey(String title, String message,
			String positiveText,  DialogInterface.OnClickListener listener,
			String negativeText, DialogInterface.OnClickListener negativeListener, DialogInterface.OnKeyListener keyLis, Context context) {
		MessageDialogBuilder builder = new MessageDialogBuilder(context);
		if (title != null) {
			builder.setTitle(title);
		} else {
			builder.setTitleRes(R.string.app_name);
		}
		if (message != null) {
			builder.setMessage(message);
		}

		if (positiveText != null) {
			builder.setPositiveButton(positiveText, listener);
		}
		
		if (negativeText != null) {
			builder.setNegativeButton(negativeText, negativeListener);
		}
		
		MessageDialog dialog = builder.create();
		// Same build as showDoubleButtonDialog, plus an optional key listener; the dialog is not
		// returned.
		if(keyLis != null){
			dialog.setOnKeyListener(keyLis);
		}
		
		dialog.show();
	}

	/**
	 * 常规消息提示框，无取消按钮
	 * 
	 * @param title
	 * @param message
	 * @param positiveText
	 * @param listener
	 * @param keyListener
	 * @param context
	 */
	public static Dialog showMessageDialogOnly(String title, String message,
			String positiveText, DialogInterface.OnClickListener listener,
			DialogInterface.OnKeyListener keyListener, Context context) {
		// Body matches showMessageDialog: no negative text is set, so only the positive button can
		// show.
		MessageDialogBuilder builder = new MessageDialogBuilder(context);
		if (title != null) {
			builder.setTitle(title);
		} else {
			builder.setTitleRes(R.string.app_name);
		}
		if (message != null) {
			builder.setMessage(message);
		}

		if (positiveText != null) {
			builder.setPositiveButton(positiveText, listener);
		}
		MessageDialog dialog = builder.create();
		
		if(keyListener != null){
			dialog.setOnKeyListener(keyListener);
		}
		
		dialog.show();
		return dialog;
	}

	/**
	 * 弹出编辑框
	 * 
	 * @param title
	 * @param hint
	 * @param positiveText
	 * @param inputListener
	 * @param negativeText
	 * @param negativeListener
	 * @param context
	 */
	public static Dialog showEditDialog(String title, String hint,
			String positiveText, TextInputListener inputListener,
			String negativeText, DialogInterface.OnClickListener negativeListener,  Context context) {
		EditDialogBuilder builder = new EditDialogBuilder(context);
		if (title != null) {
			builder.setTitle(title);
		} else {
			builder.setTitleRes(R.string.app_name);
		}
		// The hint is forwarded only when StringUtils.isEmpty does not reject it.
		if (!StringUtils.isEmpty(hint)) {
			builder.setHint(hint);
		}
		
		// Unlike the message helpers, each button here is keyed on its listener rather than its
		// text. A listener with null text ends up with the button hidden by the builder. A text
		// without a listener is dropped and the button is hidden.
		if (negativeListener != null) {
			builder.setNegativeButton(negativeText, negativeListener);
		}
		
		// EditPositiveClickListener hands this listener the current text of the input field when
		// confirm is pressed.
		if (inputListener!=null){
			builder.setPositiveButton(positiveText, inputListener);
		}
		
		EditDialog dialog=  builder.create();
		dialog.show();
		return dialog;
	}

	public static void showSingleChoiceDialog(String title, ListAdapter adapter,
			DialogInterface.OnClickListener itemClickListener,
			String positiveText,
			DialogActionListener positiveListener, Context context) {
		SingleChoiceDialogBuilder builder = new SingleChoiceDialogBuilder(
				context);
		if (adapter != null) {
			builder.setAdapter(adapter);
		}
		// Only with an item listener does the builder attach ItemClickListener, which records the
		// tapped position. Without it selectedIndex stays 0 whatever row is tapped.
		if (itemClickListener != null) {
			builder.setItemClickListener(itemClickListener);
		}

		// positiveListener has two roles: ConfirmClickListener calls onItemSelected with the
		// selected index, and CallbackDialog calls onDismiss on each dismissal. With a null
		// positiveText neither is set, and confirm keeps its layout text but does nothing.
		if (positiveText != null) {
			builder.setPositiveButton(positiveText, positiveListener);
		}
		if (title != null) {
			builder.setTitle(title);
		}
		CallbackDialog dialog = builder.create();
		
		dialog.show();
	}

	/**
	 * 常规消息提示框
	 * 
	 * @param title
	 * @param message
	 * @param positiveText
	 * @param dialogListener
	 * @param context
	 */
	public static void showCancelableDialog(String title, String message,
			String positiveText, DialogInterface.OnClickListener dialogListener,
			Context context) {
		MessageDialogBuilder builder = new MessageDialogBuilder(context);
		// No app_name fallback here: a null title leaves the title view as the layout declares it.
		if (title != null) {
			builder.setTitle(title);
		}
		if (message != null) {
			builder.setMessage(message);
		}

		if (positiveText != null) {
			builder.setPositiveButton(positiveText, dialogListener);
		}

		// The Cancel button is added unconditionally with DismissClickListener, so it only closes
		// the dialog and calls back nothing. The positive listener must dismiss on its own.
		builder.setNegativeButtonRes(R.string.cancel, new DismissClickListener());

		MessageDialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * 常规消息提示框,back键监听
	 * 
	 * @param title
	 * @param message
	 * @param positiveText
	 * @param dialogListener
	 * @param context
	 */
	public static void showNonCancelableDialog(String title, String message,
			String positiveText, DialogInterface.OnClickListener dialogListener,
			String negativeText, DialogInterface.OnClickListener negativeListener,
			Context context,boolean cancelable) {
		MessageDialogBuilder builder = new MessageDialogBuilder(context);
		if (title != null) {
			builder.setTitle(title);
		} else {
			builder.setTitleRes(R.string.app_name);
		}
		if (message != null) {
			builder.setMessage(message);
		}

		if (positiveText != null) {
			builder.setPositiveButton(positiveText, dialogListener);
		}

		if (negativeText != null) {
			builder.setNegativeButton(negativeText, negativeListener);
		}

		MessageDialog dialog = builder.create();
		// With cancelable false, Back also triggers ActivityStack.finishAll() through
		// BackKeyListener and Search is swallowed. The key is not consumed, so default Back
		// handling still follows.
		if (!cancelable) {
			dialog.setOnKeyListener(new BackKeyListener());
		}

		dialog.show();
	}
	
	/**
	 * 列表消息对话框，有标题
	 * 
	 * @param title
	 * @param items
	 * @param listener
	 * @param context
	 */
	public static void showItemsDialog(String title, String[] items,
			DialogInterface.OnClickListener listener, Context context) {
		ListDialogBuilder builder = new ListDialogBuilder(context);
		// Null items or listener are left unset, and the builder hands its fields to
		// OptionListView as they are.
		if (items != null) {
			builder.setItems(items);
		}
		if (listener != null) {
			builder.setItemClickListener(listener);
		}

		// With no title, ListDialogBuilder does not make the title or its divider visible.
		if (title != null) {
			builder.setTitle(title);
		}
		builder.create().show();
	}

	/**
	 * 列表消息对话框，无标题
	 * 
	 * @param items
	 * @param listener
	 * @param context
	 */
	public static void showItemsDialogNoTitle(String[] items,
			DialogInterface.OnClickListener listener, Context context) {
		// Delegates with a null title, so the list appears without a title bar.
		DialogHelper.showItemsDialog(null, items, listener, context);
	}

}
