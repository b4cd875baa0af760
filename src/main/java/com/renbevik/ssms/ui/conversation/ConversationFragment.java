/*
 * Fragment form of the conversation list. It loads the conversations for the current password id
 * into a list shared with a ConversationAdapter, shows a text placeholder when that list is empty,
 * and opens ComposeActivity on tap. A long press shows a context menu from resources, and
 * ConversationFragmentMenuListener dispatches the choice to transfer, delete, save to favourites
 * or upload. Each of these is confirmed through a dialog whose listener calls back here. The
 * handler is registered with the config store in onCreateView and removed in onDestroyView.
 */
package com.renbevik.ssms.ui.conversation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.chat.MessageManager;
import com.renbevik.ssms.chat.MessageSettings;
import com.renbevik.ssms.cloud.CloudManager;
import com.renbevik.ssms.conversation.ConversationAdapter;
import com.renbevik.ssms.conversation.ConversationStore;
import com.renbevik.ssms.password.PasswordManager;
import com.renbevik.ssms.ui.compose.ComposeActivity;
import com.renbevik.ssms.ui.dialog.DialogHelper;
import com.renbevik.ssms.ui.figureplate.TransferFigurePlate;

import java.util.ArrayList;

public class ConversationFragment extends Fragment
    implements android.view.View.OnClickListener,
    android.widget.AdapterView.OnItemClickListener,
    android.widget.AdapterView.OnItemLongClickListener
{
    private TextView emptyView;
    private ListView listView;
    private ConversationAdapter adapter;
    private MessageManager messageCenter;
    /**
     * Package-visible so ConversationUploadTask can reach it through its listener. It is created
     * in onCreateView and, unlike in the activity, is never given a handler.
     */
    CloudManager conversationSync;
    /**
     * Changed only in place, because the adapter holds this same instance.
     */
    private ArrayList conversations = new ArrayList();
    Handler handler = new ConversationFragmentHandler(this);

    /**
     * emptyView is found in onCreateView, so this must not run before the view exists.
     */
    private void updateEmptyView(int count)
    {
        if(0 == count)
            emptyView.setVisibility(View.VISIBLE);
        else
            emptyView.setVisibility(View.GONE);
    }

    /**
     * The pending password is set to the address before the plate screen is launched, so it is in
     * place when that screen starts.
     */
    void openTransferPlate(ConversationStore conversation)
    {
        Intent intent = new Intent(getActivity(), TransferFigurePlate.class);
        PasswordManager.setPendingPassword(conversation.getAddress());
        startActivity(intent);
    }

    final void confirmDelete(ConversationStore conversation)
    {
        DialogHelper.showCancelableDialog(getActivity().getString(R.string.remove), getActivity().getString(R.string.delete_smms), getActivity().getString(R.string.confirm), new ConversationFragmentDeleteListener(this, conversation), getActivity());
    }

    /**
     * The saving happens only after confirmation, on a background thread, through
     * ConversationFragmentFavouriteListener and ConversationFavouriteTask.
     */
    final void confirmFavouriteAll(ConversationStore conversation)
    {
        DialogHelper.showCancelableDialog(getActivity().getString(R.string.notice), getActivity().getString(R.string.save_all_to_favourite), getActivity().getString(R.string.confirm), new ConversationFragmentFavouriteListener(this, conversation), getActivity());
    }

    final void confirmUploadAll(ConversationStore conversation)
    {
        // When the account is offline, only a toast is shown. No dialog opens, so no upload thread
        // is ever started.
        if(!SMMSManager.instance.getAccountStore().isOnline())
            SSMSApplication.showToast(R.string.nonet_notice_3);
        else
            DialogHelper.showCancelableDialog(getActivity().getString(R.string.notice), getActivity().getString(R.string.upload_all_to_cloud), getActivity().getString(R.string.confirm), new ConversationFragmentUploadListener(this, conversation), getActivity());
    }

    /**
     * Needs onCreateView to have run first, since adapter and emptyView are set there. Both
     * onCreateView and onStart call it.
     */
    public void reloadConversations()
    {
        conversations.clear();
        conversations.addAll(ConversationStore.listConversationsByHidden("", PasswordManager.getCurrentPasswordId()));
        adapter.notifyDataSetChanged();
        updateEmptyView(adapter.getCount());
    }

    @Override
    public void onClick(View view)
    {
        switch(view.getId()){
	        case R.id.mx_conversation_new_iv:
	            startActivity(new Intent(getActivity(), ConversationNewActivity.class));
	            break;
	            
	        default:
	        	break ;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
    {
        // The adapter is attached before the first reloadConversations, so that load notifies it.
        // The handler added here is removed in onDestroyView, which ties it to the lifetime of the
        // view.
        View view = inflater.inflate(R.layout.mx_conversation_fragment, container, false);
        emptyView = (TextView)view.findViewById(R.id.mx_conversation_none_tv);
        view.findViewById(R.id.mx_conversation_new_iv).setOnClickListener(this);
        listView = (ListView)view.findViewById(R.id.mx_conversation_lv);
        listView.setOnItemLongClickListener(this);
        listView.setOnItemClickListener(this);
        adapter = new ConversationAdapter(getActivity(), conversations);
        listView.setAdapter(adapter);
        messageCenter = SMMSManager.instance.getConfigStore();
        messageCenter.addHandler(handler);
        conversationSync = new CloudManager();
        reloadConversations();
        return view;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        messageCenter.removeHandler(handler);
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // The position is used directly as an index, because this plain ListView has no header
        // rows, unlike the activity's list.
        MessageSettings.cancelNotification(getActivity());
        Intent intent = new Intent(getActivity(), ComposeActivity.class);
        intent.putExtra("address", ((ConversationStore)conversations.get(i)).getAddress());
        intent.putExtra("conversation_type", ((ConversationStore)conversations.get(i)).getHidden());
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(AdapterView adapterview, View view, int i, long l)
    {
        // Returns true, so the long press does not also trigger onItemClick. The item order in the
        // resource array must match the indexes handled by ConversationFragmentMenuListener.
        ConversationStore conversation = (ConversationStore)conversations.get(i);
        DialogHelper.showItemsDialogNoTitle(getResources().getStringArray(R.array.conversation_context_menu), new ConversationFragmentMenuListener(this, conversation), getActivity());
        return true;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Reloads each time the fragment becomes visible, in addition to the load in onCreateView.
        reloadConversations();
    }


}
