/*
 * Finishes removing the current password box once the user answers the confirm dialog, then
 * returns to the home screen. A true answer deletes the box's hidden conversations and favourites;
 * a false answer keeps them and moves its favourites to the id loadCurrentPasswordId returns. Both
 * branches run before refreshCurrentPasswordId, so they act on the id of the box being removed.
 */
package com.renbevik.ssms.ui.settings;

import android.content.DialogInterface;
import android.content.Intent;

import com.soldarex.mihua.ui.HomeActivity;
import com.renbevik.ssms.R;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.chat.Message2;
import com.renbevik.ssms.conversation.ConversationStore;
import com.renbevik.ssms.favourite.Favourites;
import com.renbevik.ssms.password.PasswordManager;
import com.renbevik.ssms.ui.dialog.CheckedClickListener;

import java.util.ArrayList;

class SetBoxConfirmListener implements
    CheckedClickListener {

  final SettingsSetBoxActivity activity;

  SetBoxConfirmListener(SettingsSetBoxActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onConfirm(DialogInterface dialog, int which, boolean confirmValue) {
    // The busy flag is cleared first, on both answers.
    SSMSApplication.setBusy(false);
    if (confirmValue) {
      ArrayList<ConversationStore> tmpArray = ConversationStore
          .listConversations("");
      for (ConversationStore store : tmpArray) {
        // Conversations are listed with an empty filter, and only those hidden under the current
        // id are passed to resendFailed, before the deletes below.
        if (store.getHidden() == PasswordManager.getCurrentPasswordId())
          Message2.resendFailed(store.getAddress());
      }
      tmpArray.clear();
      ConversationStore
          .deleteHidden("", PasswordManager.getCurrentPasswordId());
      Favourites.deleteByHidden(PasswordManager.getCurrentPasswordId());
    } else {
      ConversationStore.updateHiddenState(PasswordManager
          .getCurrentPasswordId());
      Favourites.setHiddenByIds(
          Favourites.getItemsArray(PasswordManager.getCurrentPasswordId()),
          PasswordManager.loadCurrentPasswordId());
    }
    PasswordManager.refreshCurrentPasswordId();
    dialog.dismiss();
    SSMSApplication.showToast(R.string.delete_successfully);
    activity.startActivity(new Intent(activity, HomeActivity.class));
    activity.finish();
  }

}
