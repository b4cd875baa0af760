/*
 * Screen for choosing how to start a new conversation, with the background layout and four choice
 * views all wired to one onClick. Tapping the background only closes the screen. Each choice,
 * whether icon or text, opens PickContactsActivity with a title and a mode and then finishes.
 * Because of that finish, pressing back in the picker skips past this screen.
 */
package com.renbevik.ssms.ui.conversation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renbevik.ssms.R;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.pickcontact.PickContactsActivity;

public class ConversationNewActivity extends BaseActivity
{
	
    @Override
    public void onClick(View view){
        super.onClick(view);
        // Each icon shares a case with its text view, so either one behaves the same. The two
        // choices differ only in the title text and in mode 0 or 4.
        switch(view.getId()){
	        case R.id.mx_conversation_new_ll:
	        	this.finish() ;
	        	break ;
	        case R.id.mx_conversation_new_normal_iv:
	        case R.id.mx_conversation_new_normal_tv:
	            Intent intent = new Intent(this, PickContactsActivity.class);
	            intent.putExtra("title", "发起会话");
	            intent.putExtra("mode", 0);
	            startActivity(intent);
	            this.finish() ;
	            break ;
	        case R.id.mx_conversation_new_mass_iv:
	        case R.id.mx_conversation_new_mass_tv:
	        	Intent intent1 = new Intent(this, PickContactsActivity.class);
	            intent1.putExtra("title", "群发消息");
	            intent1.putExtra("mode", 4);
	            startActivity(intent1);
	            this.finish() ;
	        	break ;
	        default:
	        	break ;
        }
    }

    @Override
    protected void onCreate(Bundle bundle){
        super.onCreate(bundle);
        setContentView(R.layout.mx_conversation_new);
        findViewById(R.id.mx_conversation_new_ll).setOnClickListener(this) ;
        findViewById(R.id.mx_conversation_new_normal_iv).setOnClickListener(this) ;
        findViewById(R.id.mx_conversation_new_normal_tv).setOnClickListener(this) ;
        findViewById(R.id.mx_conversation_new_mass_iv).setOnClickListener(this) ;
        findViewById(R.id.mx_conversation_new_mass_tv).setOnClickListener(this) ;
    }

}
