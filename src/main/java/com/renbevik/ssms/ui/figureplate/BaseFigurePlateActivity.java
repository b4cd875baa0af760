/*
 * Base screen for typing a six-digit numeric box password on ten digit buttons. onCreate tags each
 * digit button with its value and sends its taps, plus those of two function buttons, to onClick.
 * A digit tap updates the keypad display and calls appendDigit, which builds inputPassword and, at
 * the sixth digit, posts message 23 to handler after 500 ms. Subclasses set title and call
 * setContentView before super.onCreate, because it looks up views. They assign keypad and actions
 * after it, because onClick and the title buttons use them.
 */
package com.renbevik.ssms.ui.figureplate;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.renbevik.ssms.R;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.animation.Flip3dHelper;
import com.renbevik.ssms.utils.PasswordLocker;
import com.renbevik.ssms.utils.StringUtils;

public class BaseFigurePlateActivity extends BaseActivity implements View.OnClickListener {

	public ViewGroup rootLayout;

	protected String title = "BaseFigurePlateActivity";
	protected Flip3dHelper flipAnimator;

	protected int[] digitButtonIds = new int[] { R.id.number0, R.id.number1, R.id.number2,
			R.id.number3, R.id.number4, R.id.number5, R.id.number6, R.id.number7, R.id.number8,
			R.id.number9 };

	NumberPadBase keypad;
	FigurePlateControls actions;

	/**
	 * Returns true only on the sixth digit. With "12345" held, tapping 6 gives "123456" and queues
	 * the check; any tap after that returns false and changes nothing.
	 */
	public boolean appendDigit(int num) {
		if (inputLength == 6)
			return false;

		inputPassword += num;

		inputLength++;
		if (inputPassword.length() != 6)
			return false;

		// 输满6位后延迟发送校验消息
		Message msg = Message.obtain();
		msg.what = requestCode;
		handler.sendMessageDelayed(msg, 500);
		return true;
	}

	public void openGesture() {
	}

	public void applyEnterAnimation() {
		Bundle bundle = this.getIntent().getExtras();

		if (bundle != null) {
			String second = bundle.getString("second");
			if (StringUtils.isEmpty(second))
				return;

			if (second.equals("Second")) {
				flipAnimator = new Flip3dHelper(this, 2);
				flipAnimator.flipOut(rootLayout, -90.0F, 0.0F);
			}
		}
	}

	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		actions.cancel();
	}

	@Override
	protected void onRightBtnClick() {
		super.onRightBtnClick();
		actions.showFlip();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		rootLayout = (ViewGroup) this.findViewById(R.id.mx_figureplate_root_layout);
		applyEnterAnimation();
		setTitleText(this.title);
		inputLength = 0;

		for (int i = 0; i < 10; i++) {
			ImageButton b = (ImageButton) this.findViewById(digitButtonIds[i]);
			b.setOnClickListener(this);
			// The tag carries the digit value, and onClick treats any view with a non-null tag as
			// a digit.
			b.setTag(i);
		}

		this.findViewById(R.id.function3).setOnClickListener(this);
		this.findViewById(R.id.function4).setOnClickListener(this);

		gestureGuard = new PasswordLocker(this, handler);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		//判断是数字按钮，还是其他功能
		if (v.getTag() != null) {
			// While the locker reports locked, digit taps are dropped, but clear and delete still
			// work.
			if (gestureGuard.isLocked())
				return;

			//获得所按数字
			keypad.inputDigit((Integer) v.getTag());
			//加入数字
			this.appendDigit((Integer) v.getTag());
		} else {
			//其他功能
			switch (v.getId()) {
			case R.id.function3:
				//清除按键数字
				actions.clearInput();
				break;
			case R.id.function4:
				//删除最后一位数字
				actions.deleteLastDigit();
				break;
			}
		}
	}

	String inputPassword = "";
	int inputLength;
	private final int requestCode = 23;
	PasswordLocker gestureGuard;

	Handler handler = new FigurePlateHandler(this);

}
