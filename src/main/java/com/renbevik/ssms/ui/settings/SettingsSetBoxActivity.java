/*
 * Settings screen for the current box. It shows the box name and routes four controls to password
 * confirmation, box creation, deletion or renaming. The name comes from PasswordEntry for the
 * current password id, and the delete row is hidden unless the current box is special. Renaming
 * and deleting go through DialogHelper dialogs whose listeners are built with this activity.
 */
package com.renbevik.ssms.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.password.PasswordEntry;
import com.renbevik.ssms.password.PasswordManager;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.dialog.DialogHelper;
import com.renbevik.ssms.ui.figureplate.ConfirmFigureplate;
import com.renbevik.ssms.ui.figureplate.CreateFigurePlate;
import com.renbevik.ssms.ui.gesture.GestureConfirmActivity;

public class SettingsSetBoxActivity extends BaseActivity
{
    TextView boxNameView;
    private String boxName;
    private void startConfirmActivity()
    {
        // When getCanBack() returns 1 the user goes to GestureConfirmActivity; any other value
        // opens ConfirmFigureplate.
        if (PasswordManager.getCanBack() == 1)
        {
            Intent intent = new Intent(SettingsSetBoxActivity.this, GestureConfirmActivity.class);
            startActivity(intent);
        }
        else
        {
            Intent intent = new Intent(SettingsSetBoxActivity.this, ConfirmFigureplate.class);
            startActivity(intent);
        }

    }

    private void startCreateBox()
    {
        Intent intent = new Intent(SettingsSetBoxActivity.this, CreateFigurePlate.class);
        startActivity(intent);
    }

    private void showDeleteDialog()
    {
        // Titles and labels come from string resources, and SetBoxConfirmListener and
        // SetBoxDismissListener are each built with this activity.
        DialogHelper.showCheckDialog(getString(R.string.remove), getString(R.string.notice_delete_box), getString(R.string.confirm),
                new SetBoxConfirmListener(this), getString(R.string.notice_delete_messages), getString(R.string.cancel), new SetBoxDismissListener(this), this);
    }

    private void showRenameDialog()
    {
        // The edit dialog is wired to SetBoxNameInputListener and SetBoxCancelListener, both given
        // this activity.
        DialogHelper.showEditDialog("修改密箱名称", "名称", "确定", new SetBoxNameInputListener(this), "取消", new SetBoxCancelListener(this), this);
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
        case R.id.settings_set_box_modify_btn:
            startConfirmActivity();
            break;
        case R.id.settings_set_box_delete_btn:
            showDeleteDialog();
            break;
        case R.id.settings_set_box_create_btn:
            startCreateBox();
            break;
        case R.id.mx_settings_set_box_name_layout:
            showRenameDialog();
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mx_settings_set_box);
        setTitleText(R.string.settings_set_box_title);
        setRightBtnVisibility(View.INVISIBLE);
        findViewById(R.id.settings_set_box_modify_btn).setOnClickListener(this);
        findViewById(R.id.settings_set_box_create_btn).setOnClickListener(this);
        findViewById(R.id.settings_set_box_delete_btn).setOnClickListener(this);
        findViewById(R.id.mx_settings_set_box_name_layout).setOnClickListener(this);
        boxNameView = (TextView) findViewById(R.id.mx_settings_set_box_name_tv);
        // The name is read once, so it reflects the current password id at the time the screen is
        // created.
        boxName = PasswordEntry.getExtraById(PasswordManager.getCurrentPasswordId());
        boxNameView.setText(boxName);

        // For a box that is not special, the delete button and its divider are set to GONE so the
        // layout closes the gap, and the listener set above never fires.
        if (!PasswordManager.isCurrentSpecial())
        {
            findViewById(R.id.settings_set_box_delete_btn).setVisibility(View.GONE);
            findViewById(R.id.settings_set_box_delete_divider).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onLeftBtnClick()
    {
        super.onLeftBtnClick();
        // Uses onBackPressed rather than finish, so the activity's normal back handling applies.
        onBackPressed();
    }
}
