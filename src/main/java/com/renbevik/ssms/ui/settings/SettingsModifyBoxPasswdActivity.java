/*
 * Screen for changing the current box's six-digit password with an on-screen keypad. Ten digit
 * buttons and the clear and delete keys feed the old-password helper or the new-password helper,
 * depending on step. updateDotSelection highlights the dot row of the active step. The
 * new-password row unlocks only after PasswordManager accepts the old input, and the confirm
 * button checks the old password again before validating and saving the new one.
 */
package com.renbevik.ssms.ui.settings;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.password.PasswordManager;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.dialog.DialogHelper;

public class SettingsModifyBoxPasswdActivity extends BaseActivity
{
    /**
     * Keypad helpers whose input strings are read here; oldBoxHelper.input is checked against
     * PasswordManager both when the new row is tapped and on confirm.
     */
    ModifyBoxPasswdKeypadOld oldBoxHelper;
    ModifyBoxPasswdKeypadNew newBoxHelper;
    private final int initialMode = 0;
    private int[] inputDotIds = { R.id.input_number1_iv, R.id.input_number2_iv, R.id.input_number3_iv, R.id.input_number4_iv,
            R.id.input_number5_iv, R.id.input_number6_iv };

    private ImageView[] inputDots;
    private int[] confirmDotIds = { R.id.input_number1_iv_2, R.id.input_number2_iv_2, R.id.input_number3_iv_2, R.id.input_number4_iv_2,
            R.id.input_number5_iv_2, R.id.input_number6_iv_2 };

    private ImageView[] confirmDots;
    private int[] digitButtonIds = { R.id.number0, R.id.number1, R.id.number2, R.id.number3, R.id.number4, R.id.number5, R.id.number6,
            R.id.number7, R.id.number8, R.id.number9 };

    private CheckBox showPasswdCheckBox;

    // 0 while the old password is typed, 1 while the new one is typed
    int step = 0;
    Handler handler = new ModifyBoxPasswdHandler(this);
    /**
     * Marks every dot of the active row selected and every dot of the other row unselected. With
     * step 1, for example, all six confirmDots are selected and all six inputDots are cleared.
     */
    private void updateDotSelection()
    {
        if (step == 0)
        {
            for (int i = 0; i < inputDots.length; i++)
            {
                inputDots[i].setSelected(true);
            }
            for (int i = 0; i < confirmDots.length; i++)
            {
                confirmDots[i].setSelected(false);
            }
        }
        else
        {
            for (int i = 0; i < inputDots.length; i++)
            {
                inputDots[i].setSelected(false);
            }

            for (int i = 0; i < confirmDots.length; i++)
            {
                confirmDots[i].setSelected(true);
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        // digit buttons carry their digit as tag
        if (v.getTag() != null)
        {
            if (step == 0)
            {
                oldBoxHelper.addDigit((Integer) v.getTag());
            }
            else
            {
                newBoxHelper.addDigit((Integer) v.getTag());
            }
        }
        else
        {
            switch (v.getId())
            {
            // function3 empties the active helper's input, and function4 below removes one digit
            // from it.
            case R.id.function3:
                if (step == 0)
                {
                    oldBoxHelper.clear();
                }
                else
                {
                    newBoxHelper.clear();
                }
                break;
            case R.id.function4:
                if (step == 0)
                {
                    oldBoxHelper.deleteDigit();
                }
                else
                {
                    newBoxHelper.deleteDigit();
                }
                break;
            // Tapping the old row always returns to step 0 without any check.
            case R.id.settings_modify_passwd_old_ll:
                step = 0;
                updateDotSelection();
                break;
            case R.id.settings_modify_passwd_new_ll:
                // The new row unlocks only when the old input matches the current password.
                // Otherwise a cancelable reminder dialog appears and step keeps its value.
                if (!PasswordManager.checkPassword(oldBoxHelper.input))
                {
                    DialogHelper.showCancelableDialog("提醒", "您输入的密码错误，请重新输入", "确定", new ModifyBoxPasswdDismissListener(this), this);
                }
                else
                {
                    step = 1;
                    updateDotSelection();
                }
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mx_settings_modify_box_passwd);
        setTitleText("修改当前密箱密码");
        setRightBtnSrc(R.drawable.mx_title_confirm_btn);

        findViewById(R.id.settings_modify_passwd_old_ll).setOnClickListener(this);
        findViewById(R.id.settings_modify_passwd_new_ll).setOnClickListener(this);
        // The dot arrays are filled from the id tables in order, so index i is the i-th digit
        // position of each row.
        inputDots = new ImageView[inputDotIds.length];
        for (int i = 0; i < inputDotIds.length; i++)
        {
            inputDots[i] = (ImageView) findViewById(inputDotIds[i]);
        }
        confirmDots = new ImageView[confirmDotIds.length];
        for (int i = 0; i < confirmDotIds.length; i++)
        {
            confirmDots[i] = (ImageView) findViewById(confirmDotIds[i]);
        }
        // Loops exactly ten times over digitButtonIds. setTag(i) stores the boxed Integer that
        // onClick casts back, so button number0 gets tag 0.
        for (int i = 0; i < 10; i++)
        {
            ImageButton btn = (ImageButton) findViewById(digitButtonIds[i]);
            btn.setOnClickListener(this);
            btn.setTag(i);
        }
        findViewById(R.id.function3).setOnClickListener(this);
        findViewById(R.id.function4).setOnClickListener(this);
        showPasswdCheckBox = (CheckBox) findViewById(R.id.modify_box_passwd_cb);
        showPasswdCheckBox.setOnCheckedChangeListener(new ModifyBoxPasswdCheckListener(this));
        // The helpers are created after all views are bound, and updateDotSelection runs last so
        // the old row starts highlighted at step 0.
        oldBoxHelper = new ModifyBoxPasswdKeypadOld(this, this);
        newBoxHelper = new ModifyBoxPasswdKeypadNew(this, this);
        updateDotSelection();
    }

    @Override
    protected void onLeftBtnClick()
    {
        super.onLeftBtnClick();
        finish();
    }

    @Override
    protected void onRightBtnClick()
    {
        super.onRightBtnClick();

        // The old input is checked again here because the user may have gone back to step 0 and
        // edited it after unlocking the new row.
        if (!PasswordManager.checkPassword(oldBoxHelper.input))
        {
            showToast("旧密码错误，请重新输入");
        }
        else
        {
            String newPasswd = newBoxHelper.input;
            // Any length other than six is rejected; five typed digits show the six-digit toast
            // and nothing is saved.
            if (newPasswd.length() != 6)
            {
                showToast("密码必须为6位数字");
            }
            else
            {

                // findPasswordId returns -1 when no stored password equals newPasswd, and only
                // then is the current password replaced. The success toast needs
                // updateCurrentPassword to return true, but the screen finishes either way.
                int existing = PasswordManager.findPasswordId(newPasswd);
                if (existing == -1)
                {
                    if (PasswordManager.updateCurrentPassword(0, newPasswd, 0))
                    {
                        SSMSApplication.showToast(R.string.change_password_ok);
                    }
                    finish();
                }
                else if (existing == PasswordManager.getCurrentPasswordId())
                {
                    SSMSApplication.showToast(R.string.password_same);
                }
                else
                {
                    SSMSApplication.showToast(R.string.password_exist);
                }

            }

        }
    }
}
