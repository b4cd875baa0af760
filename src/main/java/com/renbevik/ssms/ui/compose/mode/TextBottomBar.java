/*
 * Bottom bar for a conversation with an address. When bound, it restores a saved draft into the
 * input box. When the screen hands over the input, it saves the text as a draft, refreshes the
 * conversation summary around an unsent message, or deletes an empty one-to-one conversation.
 * Conversation rows live in ConversationStore, and the draft text is kept as a hidden message
 * through Message2.
 */
package com.renbevik.ssms.ui.compose.mode;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.renbevik.ssms.R;
import com.renbevik.ssms.chat.Message2;
import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.conversation.ConversationStore;
import com.renbevik.ssms.password.PasswordManager;
import com.renbevik.ssms.utils.SmileyUtils;
import com.renbevik.ssms.utils.StringUtils;

import java.util.ArrayList;

public class TextBottomBar extends ComposeBottomBar {

    public TextBottomBar(String address, int simSlot, int subscriptionId, int chatType) {
        super(address, simSlot, subscriptionId, chatType);
    }

    @Override
    public void bindView(View bottombar) {
        //处理草稿
        ArrayList<ConversationStore> conversationStores = ConversationStore.listConversations(address);
        // A draft is restored only when the first conversation row for the address is marked as
        // having one and an unsent message can be taken.
        if(conversationStores.size() != 0 && conversationStores.get(0).hasDraft() ){
            Message2 message = Message2.takeUnsentForAddress(address);
            if (message != null) {
                EditText inputBox = (EditText) bottombar.findViewById(R.id.compose_content);
                inputBox.setText(SmileyUtils.getSmileySpannable(bottombar.getContext(), message.getBody()));
                // The cursor goes after the body's last character so typing continues the draft.
                inputBox.setSelection(message.getBody().length());
            }
        }
    }

    @Override
    public void sendFromBar(String body, Message2 unsentMessage, Context context) {
        // The branches are exclusive and checked in order: non-empty text wins over an unsent
        // message, which wins over the empty-conversation cleanup.
        if (!StringUtils.isEmpty(body)) {
            //处理输入框还有没有发送的草稿保存
            ConversationStore.upsertConversation(address, body, SmileyUtils.getCurrentDateTime(), true, true, PasswordManager.getCurrentPasswordId(), chatType);
            Message2.upsertHiddenMessage(address, MessageType.TEXT, body, "");
            return;
        }

        if (unsentMessage != null) {
            // For a retryable message, the summary comes from the newest visible message instead,
            // or is cleared when none exists.
            if (unsentMessage.isRetryable()) {
                Message2 message = Message2.findLatestVisible(address);
                if (message == null) {
                    ConversationStore.setSummary(address, "");
                } else {
                    MessageType type = message.getType();
                    // Text and system messages show their body; every other type shows
                    // type.toString().
                    String summary = (type == MessageType.TEXT || type == MessageType.SYS_MESSAGE) ? message.getBody() : type.toString();
                    ConversationStore.upsertConversation(address, summary, message.getEncryptedBody(), true, false, PasswordManager.getCurrentPasswordId(), chatType);
                }
            } else {
                MessageType type = unsentMessage.getType();
                String summary = (type == MessageType.TEXT || type == MessageType.SYS_MESSAGE) ? unsentMessage.getBody() : type.toString();
                ConversationStore.upsertConversation(address, summary, unsentMessage.getEncryptedBody(), true, false, PasswordManager.getCurrentPasswordId(), chatType);
            }
            return;
        }

        //未置顶的点对点单聊，消息列表为空时删除该会话
        if(Message2.loadConversation(address).size() == 0 && chatType == 0 && !ConversationStore.isTopByAddress(address)) {
            ConversationStore.deleteByAddress(address);
            return;
        }
    }
}
