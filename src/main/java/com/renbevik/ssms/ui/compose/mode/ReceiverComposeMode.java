/*
 * Mode for a conversation with no address yet, where the user types or picks the receiver. The
 * receiver is read from the host on each send and becomes the address. After a successful send,
 * this mode asks the host to switch to HIDE or OLD for that address.
 */
package com.renbevik.ssms.ui.compose.mode;

import android.app.Activity;
import android.view.View;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.ui.compose.ComposeActivity;
import com.renbevik.ssms.ui.compose.ContactAutoCompleteView;
import com.renbevik.ssms.ui.compose.ContactItemAdapter;
import com.renbevik.ssms.utils.StringUtils;

public class ReceiverComposeMode extends ComposeMode {

    public ReceiverComposeMode(String address, Activity context, int chatType, boolean secretMode, int simSlot, int subscriptionId) {
        super(address, context, chatType, secretMode, simSlot, subscriptionId);

    }

    @Override
    boolean canSend(String receiver) {
        // Reading the host at send time uses the latest typed receiver; an empty one blocks the
        // send without a toast.
        String newReceiver = listener.getReceiver();
        if (StringUtils.isEmpty(newReceiver)) {
            return false;
        }
        // Storing it here matters because the base send methods use address right after canSend
        // returns.
        this.address = newReceiver;
        return true;
    }

    @Override
    public void afterSend() {
        // The address is non-empty by now, so detection gives NEW, OLD or HIDE, and NEW is treated
        // like OLD. HIDE also shows the notice dialog before the switch.
        ComposeModeType receiverType = ComposeModeFactory.detectModeType(address);
        if (ComposeModeType.HIDE == receiverType) {
            showNoticeDialog();
            listener.switchMode(ComposeModeType.HIDE, address);
        } else {
            listener.switchMode(ComposeModeType.OLD, address);
        }

    }

    @Override
    public String getAddress() {
        // Returns the live receiver from the host rather than the stored address, so the two can
        // differ before the first send.
        return listener.getReceiver();
    }

    @Override
    public void updateTitleBar() {
        ContactAutoCompleteView mReceiverBox = (ContactAutoCompleteView) activity.findViewById(R.id.compose_receiver);
        // Only this mode has a receiver to type or pick; the layout keeps both hidden for the others.
        mReceiverBox.setVisibility(View.VISIBLE);
        activity.findViewById(R.id.pick_contact).setVisibility(View.VISIBLE);
        // The flag is reset after use so the picked address fills the box only once, not again
        // when updateTitleBar runs later.
        boolean pickFromContact = activity.getIntent().getBooleanExtra("system_contact", false);
        if (pickFromContact) {
            activity.getIntent().putExtra("system_contact", false);
            mReceiverBox.setText(activity.getIntent().getStringExtra("address"));
        }
        mReceiverBox.setAdapter(new ContactItemAdapter(activity, android.R.layout.simple_dropdown_item_1line, SMMSManager.instance.getDataCache().getContactList()));
        // Setting the text can open the suggestion list, so it is closed again here.
        mReceiverBox.dismissDropDown();
        // The activity has to be a ComposeActivity, or this cast throws ClassCastException.
        activity.findViewById(R.id.pick_contact).setOnClickListener((ComposeActivity) activity);
    }
}
