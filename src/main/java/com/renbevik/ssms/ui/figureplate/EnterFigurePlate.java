/*
 * Unlock screen. Six typed digits are matched against stored boxes, and a match makes that box
 * current in figure mode, marks the app busy and closes. onCreate also picks an unlock mode holder
 * from the launching intent and wires the switch button to EnterFlipListener. On first use it
 * overlays a two-step guide with a transparent background. Cancel and back close every activity on
 * the stack.
 */
package com.renbevik.ssms.ui.figureplate;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.password.PasswordManager;
import com.renbevik.ssms.ui.ActivityStack;
import com.renbevik.ssms.ui.animation.Flip3dHelper;
import com.renbevik.ssms.ui.gesture.GestureEnterActivity;
import com.renbevik.ssms.ui.guide.GuideItem;
import com.renbevik.ssms.ui.guide.GuideManager;
import com.renbevik.ssms.ui.guide.ScreenUtil;
import com.renbevik.ssms.utils.ContactUtils2;
import com.renbevik.ssms.utils.PinyinUtils;

import java.util.ArrayList;
import java.util.List;

public class EnterFigurePlate extends BaseFigurePlateActivity implements FigurePlateControls {

	@Override
	public void removeFigure() { 
		
		// findPasswordId returns -1 for unknown digits; a wrong try goes to gestureGuard, and the
		// input is cleared for another attempt.
		int id = PasswordManager.findPasswordId(this.inputPassword);
		if (id == -1) {
			gestureGuard.onWrongPassword(true);
			clearInput();
			return;
		}

		PasswordManager.setCurrentPasswordId(id);
		PasswordManager.savePasswordMode(PasswordManager.figureMode);

		SSMSApplication.setBusy(true);

		finish();
	}
	
	Handler uiHandler = new EnterHandler(this);

	@Override
	public void openGesture() {
		Intent intent = new Intent(this, GestureEnterActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("front", "First");
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	@Override
	public void showFlip() { 
		flipAnimator = new Flip3dHelper(this, 1);
		flipAnimator.flipIn(this.rootLayout, 0.0F, -90.0F);
	}

	@Override
	public void cancel() {
		// Unlike finish, this closes every activity tracked by ActivityStack.
		ActivityStack.finishAll();
	}

	@Override
	public void clearInput() {
		keypad.clearDigits();
		this.inputLength = 0;
		this.inputPassword = "";
	}

	@Override
	public void deleteLastDigit() {
		keypad.deleteDigit();

		if (inputLength <= 0)
			return;

		this.inputPassword = this.inputPassword.substring(0, this.inputPassword
				.length() - 1);
		inputLength--;
	}

	String address;

	/**
	 * Besides answering, this stores the address extra in the address field, so calling it changes
	 * state.
	 */
	public boolean hasAddress() {
		if (this.getIntent().getExtras() == null)
			return false;

		address = this.getIntent().getExtras().getString("address");

		return !(null == address);
	}

	public boolean hasUploadFailed() {
		if (this.getIntent().getExtras() == null)
			return false;

		return this.getIntent().getExtras().getBoolean("upload_failed", false);
	}

	FigurePlateMarker unlockMode;

	/**
	 * Cases are tried in a fixed order: a data URI containing sms wins, then an address extra,
	 * then an upload_failed flag, and otherwise the fourth holder is used. For example, data
	 * "sms:12345" takes the text after the first colon, normalises it into address and uses the
	 * first holder, even if an address extra is also present.
	 */
	public void resolveUnlockMode() {

		String uri = this.getIntent().getDataString();
		uri = Uri.decode(uri);
		if (uri != null && uri.contains("sms")) {
			address = PinyinUtils.normalizePhone(Uri.decode(uri.substring(uri.indexOf(":") + 1)));
			address = ContactUtils2.normalizeNumber(uri.substring(uri
					.indexOf(":") + 1));
			this.unlockMode = new EnterPlateFirstHolder(this);
		} else if (hasAddress()) {
			this.unlockMode = new EnterPlateSecondHolder(this);
		} else if (hasUploadFailed()) {
			this.unlockMode = new EnterPlateThirdHolder(this);
		} else {
			this.unlockMode = new EnterPlateFourthHolder(this);
		}
	}

	@Override
	public void onBackPressed() {
		this.cancel();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		title = this.getString(R.string.enter_box_password);
		setContentView(R.layout.mx_figureplate_enter);
		super.onCreate(savedInstanceState);
		
		this.keypad = new DelayedNumberPad(this, handler);

		actions = this;

		resolveUnlockMode();

		this.findViewById(R.id.mx_figureplate_enter_switch_btn)
				.setOnClickListener(new EnterFlipListener(this));
		// The guide runs only while the help version is below 1, and EnterCallback handles its
		// dismissal. The window background is made transparent while it shows.
		if (SSMSApplication.getHelpVersion() < 1) 
		{
			ScreenUtil.init(this);
	        // 步骤1\2
	        GuideManager gm = GuideManager.attach(this);
	        gm.setDismissListener(new EnterCallback(this));
	        List<GuideItem> guideItems = new ArrayList<GuideItem>();
	        GuideItem guideItem1 = new GuideItem(
	                "所有内容已加密！",
	                "请输入密箱密码解密",
	                ScreenUtil.scaleWidth(400),
	                ScreenUtil.scaleHeight(80),
	                ScreenUtil.scaleWidth(395),
	                ScreenUtil.dpToPx(95.0F));
	        guideItems.add(guideItem1);
	        GuideItem guideItem2 = new GuideItem(
	        		"点此",
	        		"切换到手势密码！",
	                ScreenUtil.scaleWidth(182),
	                ScreenUtil.scaleHeight(150),
	                ScreenUtil.scaleWidth(989),
	                ScreenUtil.heightMinusDp(350.0F));
	        guideItems.add(guideItem2);
	        // 步骤2\2
	        gm.showGuides(guideItems,ScreenUtil.scaleWidth(540),ScreenUtil.heightMinusDp(240.0F));
           
	        this.rootLayout.setBackgroundResource(R.drawable.transparent);
		}
		else
		{
			this.rootLayout.setBackgroundResource(R.drawable.mx_enter_box_window_bg);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent comes first so that later getIntent calls, such as in hasAddress, read the new
		// intent's extras.
		this.setIntent(intent);
		super.onNewIntent(intent);
	}
	

}
