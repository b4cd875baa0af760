/*
 * Searches the text messages of one conversation, lists the matches and opens the compose screen
 * at the chosen match. onCreate loads the conversation newest first into allMessages and binds the
 * adapter to matchedMessages. filterMessages refills that same list in place, and loadPortrait
 * supplies each row's avatar, caching decoded files by owner.
 */
package com.renbevik.ssms.ui.compose;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.chat.Message2;
import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.compose.mode.SearchComposeMode;
import com.renbevik.ssms.utils.ContactUtils2;
import com.renbevik.ssms.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchMsgActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
	private ListView resultList;
	private EditText searchInput;
	TextView emptyView;
	
	private ArrayList allMessages;
	int conversationType;
	ArrayList matchedMessages;
	
	private Bitmap defaultPortrait;
	/**
	 * Maps a portrait owner to its decoded Bitmap; only successful decodes are stored, so a file
	 * that fails is decoded again on every call.
	 */
	private HashMap portraitCache = new HashMap();

	SearchMsgAdapter resultAdapter;
	
	Bitmap loadPortrait(Message2 message)
	{
		String str = message.getAddress();
		// For an incoming message the portrait owner is the logged-in user's id; otherwise it is
		// the address, or the sender when the conversation type is 1.
		if (message.isIncoming()) {
			str = SMMSManager.instance.getAccountStore().getUserId();
		}else {
			// 该会话类型下按发送者取头像
			if(conversationType == 1) {
				str = message.getSender();	
			}
		}
		
		// A null result from getPhoneLabel means there is no portrait file, so the default image
		// is used.
		String portraitPath = ContactUtils2.getPhoneLabel(str);
		Bitmap portrait;
		if (portraitPath != null) {
			if (this.portraitCache.containsKey(str)) {
				portrait = (Bitmap) this.portraitCache.get(str);
			} else {
				portrait = BitmapFactory.decodeFile(portraitPath);
				if (portrait == null) {
					// The default portrait is decoded from resources once and then shared by every
					// row that needs it.
					if (this.defaultPortrait == null)
						this.defaultPortrait = BitmapFactory.decodeResource(getResources(),
								R.drawable.mx_default_portrait_96);
					portrait = this.defaultPortrait;
				} else {
					this.portraitCache.put(str, portrait);
				}
			}
		} else {
			if (this.defaultPortrait == null)
				this.defaultPortrait = BitmapFactory.decodeResource(getResources(),
						R.drawable.mx_default_portrait_96);
			portrait = this.defaultPortrait;
		}
		return portrait;
	}
	
	void filterMessages(String filter) {
		// The list is cleared even when the filter is empty, so an empty search box gives no
		// results.
		matchedMessages.clear();
		if (!StringUtils.isEmpty(filter)) {
			for(int i = 0; i<allMessages.size();i++){
				Message2 each = (Message2)allMessages.get(i);
				// Only text messages are searched, by case-sensitive substring: the filter "lo"
				// matches "hello" but not "LO". Matches keep the newest-first order of
				// allMessages.
				if (each.getType() == MessageType.TEXT && each.getBody().contains(filter)) {
					matchedMessages.add(each);
				}
			}
		}
	}

	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		default:
			return;
		case R.id.mx_search_msg_back_btn:
			finish();
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mx_search_msg);
		findViewById(R.id.mx_search_msg_back_btn).setOnClickListener(this);
		this.resultList = ((ListView) findViewById(R.id.mx_search_msg_lv));
		this.searchInput = ((EditText) findViewById(R.id.mx_search_msg_et));
		this.emptyView = ((TextView)findViewById(R.id.mx_search_msg_tv));
		this.allMessages = new ArrayList();
		this.allMessages.addAll(Message2.loadConversationNewestFirst(getIntent().getStringExtra("address")));
		this.matchedMessages = new ArrayList();
		this.conversationType = getIntent().getIntExtra("conversation_type",0);
		
		this.searchInput.addTextChangedListener(new SearchTextWatcher(this));
		
		// The adapter is given the matchedMessages instance itself, and filterMessages clears and
		// adds to it rather than replacing it.
		this.resultAdapter = new SearchMsgAdapter(this,this, R.layout.mx_search_msg_item, R.layout.mx_search_msg_item, this.matchedMessages);
		this.resultList.setAdapter(this.resultAdapter);
		this.resultList.setOnItemClickListener(this);
	}

	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		
		// Hides the keyboard, then opens the compose screen for the match's address, with its
		// position under SearchComposeMode.POSITION_KEY.
		Message2 message = (Message2)this.matchedMessages.get(position);
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
		.hideSoftInputFromWindow(this.searchInput.getWindowToken(), 0);
		Intent intent = new Intent(this, ComposeActivity.class);
		intent.putExtra("address", message.getAddress());
		intent.putExtra("conversation_type", this.conversationType);
		intent.putExtra(SearchComposeMode.POSITION_KEY,message.position);
		startActivity(intent);
	}
	
}
