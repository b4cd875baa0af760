/*
 * Shows the help-and-feedback menu, whose three rows send their clicks to this activity; onClick
 * then opens the quick-start or common-questions page in WebViewActivity, or opens the feedback
 * screen.
 */
package com.renbevik.ssms.ui.about;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renbevik.ssms.R;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.compose.customer_sevice.FeedbackActivity;

public class HelpListActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mx_help_list);

		setRightBtnVisibility(View.INVISIBLE);
		setTitleText("帮助与反馈");
		// The activity itself is the click listener for all three rows, and onClick tells them
		// apart by view id.
		findViewById(R.id.mx_help_list_fast_layout).setOnClickListener(this);
		findViewById(R.id.mx_help_list_problem_layout).setOnClickListener(this);
		findViewById(R.id.mx_help_list_feedback_layout).setOnClickListener(this);
	}

	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		finish();
	}

	@Override
	public void onClick(View view) {
		// The base class sees the click first; the switch then acts only on the three row ids, and
		// any other id falls through to default.
		super.onClick(view);
		Intent intent;
		switch(view.getId()){
			case R.id.mx_help_list_fast_layout:
				intent = new Intent(this, WebViewActivity.class);
				// The extra keys key_url and key_title must match the keys WebViewActivity reads
				// in onCreate.
				intent.putExtra("key_url", "http://www.help.example/quick-start");
				intent.putExtra("key_title", "快速入门");
				startActivity(intent);
				break;
			case R.id.mx_help_list_problem_layout:
				intent = new Intent(this, WebViewActivity.class);
				intent.putExtra("key_url", "http://www.help.example/question");
				intent.putExtra("key_title", "常见问题");
				startActivity(intent);
				break;
			case R.id.mx_help_list_feedback_layout:
				intent = new Intent(this, FeedbackActivity.class);
				startActivity(intent);
				break;
			default:
				break;
		}
	}
}
