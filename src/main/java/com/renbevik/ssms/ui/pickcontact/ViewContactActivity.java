/*
 * Shows one contact by number and lets the user edit it. onCreate reads the "number" extra, takes
 * the name from ContactUtils2 and the email field's value from ContactDao, then starts in view
 * mode. The right title button switches to edit mode. A second press validates the fields and
 * uploads changes through ContactManager, which reports back through ViewContactHandler. The call
 * and SMS buttons use originalNumber.
 */
package com.renbevik.ssms.ui.pickcontact;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.contacts.ContactManager;
import com.renbevik.ssms.dao.ContactDao;
import com.renbevik.ssms.h.packet.ModifyAction;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.utils.ContactUtils2;
import com.renbevik.ssms.utils.StringUtils;

/**
 * 联系人详情界面
 * 
 * 
 */

public class ViewContactActivity extends BaseActivity {	
	
	/** 姓名输入框 */
	EditText nameEdit;

	/** 号码输入框 */
	EditText numberEdit;

	/*** 邮箱输入框 */
	EditText emailEdit;
	
	/** 拨打电话按钮 */
	Button callButton;
	
	/** 发送短信按钮 */
	Button smsButton;

	/** 按钮栏 */
	LinearLayout functionLayout;
	
	/** 修改后的名字 */
	String editedName;
	
	/** 修改后的手机号 */
	String editedNumber;
	
	/** 修改后的邮箱地址 */
	String editedEmail;
	
	/** 原来的名字 */
	String originalName;
	
	/** 原来的手机号 */
	String originalNumber;
	
	/** 原来的邮箱地址 */
	String originalEmail;

	/** 联系人管理器 */
	ContactManager contactManager;

	/** 处理消息 */
	private Handler handler = new ViewContactHandler(this);
	
	/**
	 * mode holds one of these two values, and onRightBtnClick switches on it.
	 */
	private final int MODE_VIEW = 0;
	private final int MODE_EDIT = 1;
	
	private int mode = MODE_VIEW;
	
	/**
	 * View mode disables all three fields and shows the call/SMS bar. Edit mode enables the name
	 * and email fields, keeps the number read-only, hides the bar and puts the cursor at the end
	 * of the name.
	 */
	private void setMode(int mode) {
		this.mode = mode;
		if (mode == MODE_VIEW) {
			setRightBtnText(R.string.favourites_photo_edit);
			functionLayout.setVisibility(View.VISIBLE);
			nameEdit.setEnabled(false);
			numberEdit.setEnabled(false);
			emailEdit.setEnabled(false);
		} 
		else if (mode == MODE_EDIT) {
			setRightBtnText(R.string.save);
			functionLayout.setVisibility(View.GONE);
			nameEdit.setEnabled(true);
			nameEdit.requestFocus();
			nameEdit.setSelection(nameEdit.getText().toString().length());
			numberEdit.setEnabled(false);
			emailEdit.setEnabled(true);
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);

		switch (view.getId()) {
		case R.id.view_contact_call_btn: // 拨打电话
			// ACTION_CALL places the call directly and requires the CALL_PHONE permission.
			// ACTION_SENDTO with smsto opens a message composer.
			startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + originalNumber)));
			break;
		case R.id.view_contact_sms_btn: // 发送短信
			startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + originalNumber)));
		}

	}

	/**
	 * 创建联系人详情界面
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.view_contact);
		setRightBtnText(R.string.favourites_photo_edit);		
		setTitleText(R.string.view_contact);

		// 联系人管理器
		contactManager = SMMSManager.instance.getDataCache();
		// 添加处理器
		contactManager.addHandler(handler);
		
		// 初始化布局
		nameEdit = (EditText) findViewById(R.id.view_contact_name_et);
		numberEdit = (EditText) findViewById(R.id.view_contact_number_et);
		emailEdit = (EditText) findViewById(R.id.view_contact_email_et);
		callButton = (Button) findViewById(R.id.view_contact_call_btn);
		callButton.setOnClickListener(this);
		smsButton = (Button) findViewById(R.id.view_contact_sms_btn);
		smsButton.setOnClickListener(this);		
		functionLayout = (LinearLayout) findViewById(R.id.view_contact_function_ll);
				
		// The email field is made visible only when the ContactDao value is non-empty; otherwise
		// it keeps its visibility from the layout.
		originalNumber = getIntent().getStringExtra("number");
		originalName = ContactUtils2.getContactName(originalNumber);
		originalEmail = ContactDao.getSortName(originalNumber);

		if (!StringUtils.isEmpty(originalEmail)) {
			emailEdit.setVisibility(View.VISIBLE);
			emailEdit.setText(originalEmail);
		}
		nameEdit.setText(originalName);
		numberEdit.setText(originalNumber);
		
		setMode(MODE_VIEW);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// remove handler
		contactManager.removeHandler(handler);
	}

	/**
	 * 左按钮事件
	 */
	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		// 结束界面
		finish();
	}

	@Override
	protected void onRightBtnClick() {
		super.onRightBtnClick();
		if (mode == MODE_EDIT) {
			editedName = nameEdit.getText().toString();
			// Newlines are removed from the number before comparing and uploading.
			editedNumber = numberEdit.getText().toString().replaceAll("\n", "");
			editedEmail = emailEdit.getText().toString();
			
			// If nothing changed, the screen returns to view mode without uploading. If
			// originalEmail is null, equals returns false, so unchanged fields still go through
			// validation and upload.
			if (editedName.equals(originalName) && editedNumber.equals(originalNumber) && editedEmail.equals(originalEmail)) {
				// nothing changed.
				setMode(MODE_VIEW);
			} 
			else {
				// Checks run in this order: empty name or number, then a non-blank email that
				// fails isValidEmail, then a name made only of spaces and newlines. Each failure
				// shows a toast and stays in edit mode.
				if (StringUtils.isEmpty(editedName) || StringUtils.isEmpty(editedNumber)) {
					
					showToast(R.string.add_contact_error1);			
				} 
				else if (!StringUtils.isEmpty(editedEmail.replaceAll(" ", "")) && !StringUtils.isValidEmail(editedEmail)) {
					
					showToast(R.string.bind_mail_error2);
				} 
				else if (editedName.replaceAll(" ", "").replaceAll("\n","").length() < 1) {
					
					showToast(R.string.add_contact_error1);
				} 
				else {				
					// Spaces are stripped from the email and newlines from the name before upload.
					// The original fields take the new values right after the call, whatever
					// result the handler reports later.
					editedEmail = editedEmail.replaceAll(" ", "");
					contactManager.uploadSingleContact(editedName.replaceAll("\n",""), editedNumber, ModifyAction.UPDATE, editedEmail);
					originalName = editedName;
					originalNumber = editedNumber;
					originalEmail = editedEmail;
					setMode(MODE_VIEW);
				}
			}
		} 
		else {
			// From view mode, the first press only enables editing.
			setMode(MODE_EDIT);
		}

	}

}
