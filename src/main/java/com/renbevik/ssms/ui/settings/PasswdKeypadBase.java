/*
 * Tracks a digit entry whose length is buttonIds.length and shows each slot as either a button
 * image or its digit text. Subclasses set the id arrays and call bindViews first, since the later
 * methods index buttons and texts. Unless masked is set, a typed digit is swapped back to its
 * button by a delayed message through the owner's handler.
 */
package com.renbevik.ssms.ui.settings;

import android.app.Activity;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

class PasswdKeypadBase {

  final SettingsModifyBoxPasswdActivity owner;
  protected String input;
  protected int[] buttonIds;
  protected int[] textIds;
  protected ImageButton[] buttons;
  protected TextView[] texts;
  /**
   * Number of filled slots; slots below this index hold digits.
   */
  protected int count;
  private boolean masked;
  private Activity activity;

  public PasswdKeypadBase(SettingsModifyBoxPasswdActivity owner, Activity activity) {
    this.owner = owner;
    count = 0;
    input = "";
    masked = false;
    this.activity = activity;
  }

  protected void bindViews() {
    if (textIds != null) {
      buttons = new ImageButton[buttonIds.length];
      for (int i = 0; i < buttonIds.length; i++) {
        buttons[i] = (ImageButton) activity.findViewById(buttonIds[i]);
      }
    }
    if (textIds != null) {
      texts = new TextView[textIds.length];
      for (int i = 0; i < buttonIds.length; i++) {
        texts[i] = (TextView) activity.findViewById(textIds[i]);
      }
    }
  }

  protected void showButtonAt(int position) {
    if (position >= count) {
      return;
    }
    buttons[position].setVisibility(View.VISIBLE);
    texts[position].setVisibility(View.GONE);
  }

  protected void setMasked(boolean masked) {
    this.masked = masked;
    if (count != 0) {
      for (int i = 0; i < count; i++) {
        // When masked is set, filled slots show their digit text; otherwise they show the button
        // image.
        if (masked) {
          buttons[i].setVisibility(View.GONE);
          texts[i].setVisibility(View.VISIBLE);
        } else {
          buttons[i].setVisibility(View.VISIBLE);
          texts[i].setVisibility(View.GONE);
        }
      }
    }
  }

  protected void clear() {
    count = 0;
    input = "";
    for (int i = 0; i < buttons.length; i++) {
      buttons[i].setVisibility(View.GONE);
      texts[i].setVisibility(View.GONE);
    }
  }

  protected void addDigit(int digit) {
    if (count != buttonIds.length) {
      buttons[count].setVisibility(View.GONE);
      texts[count].setVisibility(View.VISIBLE);
      texts[count].setText(Integer.toString(digit));
      if (!masked) {
        Message msg = Message.obtain();
        msg.what = 0;
        msg.arg1 = count;
        // Example: with count 2, typing 7 shows "7" in slot 2 and queues arg1 2 for 300 ms; if
        // deleteDigit runs first, count drops back to 2 and showButtonAt(2) does nothing.
        owner.handler.sendMessageDelayed(msg, 300L);
      }
      count++;
      input = input + digit;
    }
  }

  protected void deleteDigit() {
    if (count != 0) {
      count--;
      input = input.substring(0, input.length() - 1);
      buttons[count].setVisibility(View.GONE);
      texts[count].setVisibility(View.GONE);
    }
  }
}
