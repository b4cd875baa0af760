/*
 * Creates a notebook from the typed name. It rejects an empty name or one that NoteBook.findByName
 * already finds, then reports RESULT_OK and closes.
 */
package com.renbevik.ssms.ui.mine.notebook;

import android.os.Bundle;
import android.widget.EditText;

import com.renbevik.ssms.R;
import com.renbevik.ssms.note.NoteBook;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.utils.StringUtils;

public class NoteCreateActivity extends BaseActivity {
	private EditText contentEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mx_note_book_create);
		setTitleText("新建记事本");
		setRightBtnSrc(R.drawable.mx_title_confirm_btn);
		contentEditText = (EditText) findViewById(R.id.mx_note_create_content_et);
	}

	/**
	 * Finishing without setResult leaves the default canceled result.
	 */
	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		finish();
	}

	@Override
	protected void onRightBtnClick() {
		super.onRightBtnClick();
		String name = contentEditText.getText().toString();
		if (StringUtils.isEmpty(name)) {
			showToast("记事本名称不能为空");
		} else if (NoteBook.findByName(name) != null) {
			showToast("记事本已存在");
		} else {
			NoteBook.createNote(name);
			showToast("记事本创建成功！");
			// The list screen starts this with startActivity and ignores the result; it picks up
			// the new notebook by reloading in onStart.
			setResult(RESULT_OK);
			finish();
		}
	}
}
