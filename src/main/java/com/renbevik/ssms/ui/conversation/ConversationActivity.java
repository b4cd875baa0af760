/*
 * Shows the stored conversations for the current password id and reacts to taps, long presses,
 * pull-to-refresh and connection-state changes. onCreate registers one ConversationActivityHandler
 * with the account, config, cloud and group managers, and onDestroy removes it from the same four.
 * The handler's messages call back into reloadConversations, updateLoginState and the dialog
 * helpers. reloadConversations refills the shared conversations list in place, so the
 * ConversationAdapter built on that list in onCreate shows the new rows after
 * notifyDataSetChanged. Long-press and tap handling go through ConversationMenuListener and
 * ConversationItemClickListener, which call back into the package-private methods here.
 */
package com.renbevik.ssms.ui.conversation;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.SSMSService;
import com.renbevik.ssms.account.AccountManager;
import com.renbevik.ssms.account.ConnectingState;
import com.renbevik.ssms.account.ConnectionState;
import com.renbevik.ssms.account.OfflineState;
import com.renbevik.ssms.account.OnlineState;
import com.renbevik.ssms.chat.MessageManager;
import com.renbevik.ssms.chat.MessageSettings;
import com.renbevik.ssms.group.GroupManager;
import com.renbevik.ssms.cloud.CloudManager;
import com.renbevik.ssms.conversation.ConversationAdapter;
import com.renbevik.ssms.conversation.ConversationStore;
import com.renbevik.ssms.password.PasswordManager;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.compose.PopDialogActivity;
import com.renbevik.ssms.ui.dialog.DialogHelper;
import com.renbevik.ssms.ui.dialog.NonDismissProgressDialog;
import com.renbevik.ssms.ui.figureplate.TransferFigurePlate;
import com.renbevik.ssms.ui.pay.PayDialog;
import com.renbevik.ssms.ui.pickcontact.PickContactsActivity;
import com.renbevik.ssms.ui.widget.AutoListView;
import com.renbevik.ssms.ui.widget.RefreshListener;
import com.renbevik.ssms.utils.ContactUtils2;
import com.renbevik.ssms.utils.Logger;
import com.renbevik.ssms.utils.UpdateUtil;

import java.util.ArrayList;

public class ConversationActivity extends BaseActivity
    implements android.widget.AdapterView.OnItemLongClickListener,RefreshListener{
	
	Logger logger = new Logger("ConversationActivity",true) ;

    AutoListView listView;
    ConversationAdapter adapter;
    AccountManager sessionManager;
    MessageManager messageCenter;
    CloudManager conversationSync;
    PayDialog payHelper;
    private GroupManager groupManager;
    private boolean listReady = false;
    /**
     * The adapter and ConversationItemClickListener both hold this same list instance, so it must
     * be cleared and refilled in place, never replaced.
     */
    ArrayList conversations = new ArrayList();
    /**
     * One handler is shared by every manager registered in onCreate and is removed from each of
     * them in onDestroy.
     */
    Handler handler = new ConversationActivityHandler(this);
    
    private NonDismissProgressDialog progressDialog;
    
    /**
     * The placeholder layout is shown only when count is 0, for example after the last
     * conversation is deleted. Any positive count hides it with GONE, so it takes no space in the
     * layout.
     */
    private void updateEmptyView(int count) {
        View emptyView = findViewById(R.id.conversation_list_none_ll);
        if (0 == count)
            emptyView.setVisibility(View.VISIBLE);
        else
            emptyView.setVisibility(View.GONE);
    }
    
    private void onEmptyUpdate(){
    	
    }

    /**
     * The conversation address is stored as the pending password before TransferFigurePlate is
     * launched, so the value is already in place when that screen starts.
     */
    void openTransferPlate(ConversationStore conversation) {
        Intent intent = new Intent(this, TransferFigurePlate.class);
        PasswordManager.setPendingPassword(conversation.getAddress());
        startActivity(intent);
    }

    /**
     * Nothing is deleted here. The deletion and the list reload happen only when the user
     * confirms, in ConversationDeleteListener.
     */
    final void confirmDelete(ConversationStore conversation) {
        DialogHelper.showCancelableDialog(getString(R.string.remove),
            getString(R.string.delete_smms), getString(R.string.confirm),
            new ConversationDeleteListener(this, conversation), this);
    }
    
    /**
     * Opens PopDialogActivity with type 2. The handler calls this for message codes 9, 26 and 27.
     */
    final void showPopDialog(){
    	Intent intent = new Intent(this,PopDialogActivity.class) ;
    	Bundle data = new Bundle() ;
    	data.putInt("type", 2) ;
    	intent.putExtras(data) ;
    	
    	startActivity(intent) ;
    }

    /**
     * Flips the pinned flag and passes the conversation's hidden value back unchanged. It then
     * reloads, so the rows are read back from the store with the new flag.
     */
    final void toggleTop(ConversationStore conversation) {
        ConversationStore.setTopConversation(conversation.getAddress(), !conversation.isTop(), conversation.getHidden());
        reloadConversations();
    }
    
    /**
     * isShowing is checked first, so calls from onStop and from the handler's result codes do
     * nothing when the dialog is not up.
     */
    final void dismissProgressDialog(){
    	if(progressDialog != null && progressDialog.isShowing()){
    		progressDialog.dismiss() ;
    	}
    }
    
    /**
     * PopDialogActivity is opened with type 4 only when the data cache reports that contacts can
     * be uploaded. Otherwise nothing is shown.
     */
    private void showLoginPromptIfNeeded() {
        if (SMMSManager.instance.getDataCache().canUploadContacts()) {
	    	Intent intent = new Intent(this, PopDialogActivity.class) ;
	    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK) ;
	    	Bundle data = new Bundle() ;
	    	data.putInt("type", 4) ;
	    	intent.putExtras(data) ;
	    	
	    	startActivity(intent) ;
        }
    }
    
    /**
     * Clears the saved quit flag and the forced-offline flag, then starts SSMSService.
     * Pull-to-refresh reaches this method through onRefresh.
     */
    private void startServiceAndReset(){
    	SSMSApplication.saveQuit(false) ;
        sessionManager.setForceOffline(false);
        startService(new Intent(this,SSMSService.class));
    }
    
    /**
     * Maps the session state to the list header. The connecting and offline states each leave
     * exactly one header, with a tip text and state code 3 or 0. The online state removes the
     * header, and any other state type leaves it unchanged. The method does nothing until onCreate
     * has found the list view.
     */
    final void updateLoginState() {
        if (listView != null) {
            ConnectionState state = sessionManager.getState();
            if (state instanceof ConnectingState){
                // The adapter is detached around the header change and attached again afterwards,
                // because older ListView versions only accept headers while no adapter is set.
                if (Build.VERSION.SDK_INT < 18) {
                    listView.setAdapter(null);
                }
                // Removing the existing header before adding a new one keeps a single header,
                // instead of stacking one for each state change.
                if(listView.getHeaderViewsCount() == 0){
                	listView.addHeader() ;
                }else{
                	listView.removeHeader() ;
                	listView.addHeader() ;
                }
                listView.setTip("正在登录...") ;
                listView.setState(3) ;
                if (Build.VERSION.SDK_INT < 18) {
                    listView.setAdapter(adapter);
                }
            }else  if (state instanceof OfflineState){
                if (Build.VERSION.SDK_INT < 18) {
                    listView.setAdapter(null);
                }
                if(listView.getHeaderViewsCount() == 0){
                	listView.addHeader() ;
                }else{
                	listView.removeHeader() ;
                	listView.addHeader() ;
                }
                listView.setTip("登录失败，请下拉重连...");
                listView.setState(0) ;
                if (Build.VERSION.SDK_INT < 18) {
                    listView.setAdapter(adapter);
                }
            }else if(state instanceof OnlineState  ){
            	if(listView.getHeaderViewsCount() > 0){
            		listView.removeHeader() ;
            	}
            }
        }
    }

    /**
     * Reads the rows from the store, filtered by the current password id, and notifies the adapter
     * before reading its count, so the empty view matches the new data. It is called from
     * onResume, toggleTop, the delete listener and several handler codes.
     */
    public void reloadConversations() {
        conversations.clear();
        conversations.addAll(ConversationStore.listConversationsByHidden("", PasswordManager.getCurrentPasswordId()));
        adapter.notifyDataSetChanged();
        updateEmptyView(adapter.getCount());
        onEmptyUpdate();
    }

    @Override
    public void onRefresh(){
    	// Pull-to-refresh restarts the service instead of re-reading rows directly.
    	startServiceAndReset() ;
    }
    
    @Override
    protected void onActivityResult(int i, int j, Intent intent){
        super.onActivityResult(i, j, intent);
    }

    @Override
    public void onBackPressed(){
    	// Back calls finishAll instead of the default finish of this one activity.
    	finishAll() ;
    }
    
    @Override
    public void onClick(View view) {
    	// Clicks are acted on only when SSMSApplication.isBusy() returns true. Otherwise even the
    	// base class click handling is skipped.
    	if(SSMSApplication.isBusy()){
	        super.onClick(view);
	        switch(view.getId()){
		        case R.id.mx_conversation_list_none_add_iv:
			        Intent intent1 = new Intent(this, PickContactsActivity.class);
			        intent1.putExtra("mode", 0);
			        startActivity(intent1);
			        break;
		        default:
		        	break ;
	        }
    	}
    }

    @Override
    protected void onCreate(Bundle bundle){
        // The managers are registered before the list is wired. The adapter wraps the shared list,
        // which stays empty until onResume calls reloadConversations.
        super.onCreate(bundle);
        setContentView(R.layout.mx_conversation_list);
        sessionManager = SMMSManager.instance.getAccountStore();
        sessionManager.addHandler(this.handler);
        sessionManager.attachActivity(this);
        messageCenter = SMMSManager.instance.getConfigStore();
        messageCenter.addHandler(this.handler);
        conversationSync = new CloudManager();
        conversationSync.addListener(this.handler);
        groupManager = new GroupManager();
    	groupManager.addHandler(handler) ;
        payHelper = PayDialog.create(this);
        progressDialog = new NonDismissProgressDialog(this) ;
        listView = (AutoListView)findViewById(R.id.conversation_list);
        listView.setOnRefreshListener(this) ;
        
        adapter = new ConversationAdapter(this, conversations);
        listView.setAdapter(adapter);
        listReady = true;
        listView.setFocusableInTouchMode(false);
        listView.setFocusable(false);
        listView.setOnItemLongClickListener(this);
        listView.setOnItemClickListener(new ConversationItemClickListener(this));
        UpdateUtil.showUpdateDialogIfNeeded(this);
        showLoginPromptIfNeeded();
        MessageSettings.cancelNotification(this);
        
        findViewById(R.id.mx_conversation_list_none_add_iv).setOnClickListener(this) ;
        if(findViewById(R.id.radio_button_chat_unread_tv) == null){
        	logger.error("is null") ;
        }else{
        	logger.error("is not null") ;
        }
        
    }

    @Override
    protected void onDestroy(){
        // The handler is unregistered from the same four sources it was added to in onCreate, so
        // they stop posting to a destroyed activity.
        sessionManager.removeHandler(this.handler);
        messageCenter.removeHandler(this.handler);
        conversationSync.removeListener(this.handler);
        groupManager.removeHandler(handler) ;
        if(payHelper != null){
        	payHelper.show() ;
        }
        super.onDestroy();
    }

    @Override
    public boolean onItemLongClick(AdapterView adapterview, View view, int i, long l){
        // Positions include header rows, so the header count is subtracted. For example, with one
        // header, position 3 maps to conversation 2, and position 0 becomes -1 and is ignored.
        // Rows with hidden value 2 get no menu. Rows with hidden value 1 take their title from the
        // group, and all others from the contact name. Every path returns true, so a long press is
        // consumed and does not also fire the item click.
        if(SSMSApplication.isBusy()){
	        if(listView.getHeaderViewsCount() > 0 ){
	            i -= listView.getHeaderViewsCount();
	        }
	        if(i < 0){
	        	return true ;
	        }
	        ConversationStore conversation = (ConversationStore)conversations.get(i);
	        if(conversation.getHidden() == 2){
	        	return true ;
	        }
	        String title = null ;
	        if(conversation.getHidden() == 1){
	        	title = GroupManager.getGroupTitleWithCount(conversation.getAddress()) ;
	        }else{
	            title = ContactUtils2.getMassName(conversation.getAddress()) ;
	        }
	        
	        final String topStr = conversation.isTop()?"取消置顶":"置顶聊天" ;
	        // The item order must match the indexes in ConversationMenuListener: 0 transfers, 1
	        // asks to delete, 2 toggles the pinned flag.
	        DialogHelper.showItemsDialog(title, new String[] { "转移密箱", "删除会话" ,topStr},
	            new ConversationMenuListener(this, conversation), this);
        }
        return true;
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle){
        // A restored instance is finished rather than reused.
        finish();
        super.onRestoreInstanceState(bundle);
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Reloads on every return to the foreground, so changes made in other screens show up
        // here.
        reloadConversations();
    }

    @Override
    protected void onStart(){
        super.onStart();
        // Refreshes the header for the current session state each time the activity becomes
        // visible.
        updateLoginState();
    }

    @Override
    protected void onStop(){
        super.onStop();
        // Closes any progress dialog when the activity leaves the screen, so it is not left
        // showing.
        dismissProgressDialog() ;
    }

}
