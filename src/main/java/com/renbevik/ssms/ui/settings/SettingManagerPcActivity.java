/*
 * Sends remote commands from the phone. Each of the two entries builds a typed packet addressed
 * with the current account's user id and passes it to the packet manager's sendPacket, then shows
 * a success toast. The left title button closes the screen.
 */
package com.renbevik.ssms.ui.settings;

import android.os.Bundle;
import android.view.View;

import com.renbevik.ssms.ImdpManager;
import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.h.packet.PacketFactory;
import com.renbevik.ssms.ui.BaseActivity;

public class SettingManagerPcActivity extends BaseActivity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mx_setting_manager_pc);
		setTitleText("管理PC端");
		setRightBtnVisibility(View.INVISIBLE);
		findViewById(R.id.mx_setting_manager_pc_fun1_tv).setOnClickListener(
				this);
		findViewById(R.id.mx_setting_manager_pc_fun2_tv).setOnClickListener(
				this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.mx_setting_manager_pc_fun1_tv:
			// 远程清除数据
			this.eraseData();
			break;
		case R.id.mx_setting_manager_pc_fun2_tv:
			// 远程锁电脑
			this.offlineLock();
			break;
		}
	}

	private void eraseData() {
		// The two commands differ only in the type string passed to createTypedPacket.
		ImdpManager.instance.sendPacket(PacketFactory.createTypedPacket(
				SMMSManager.instance.getAccountStore().getUserId(),
				"erase_data_command_by_mobile"));
		// The toast appears once sendPacket returns; no reply is checked here.
		this.showToast("操作成功！");
	}

	private void offlineLock() {
		ImdpManager.instance.sendPacket(PacketFactory.createTypedPacket(
				SMMSManager.instance.getAccountStore().getUserId(),
				"offline_command_by_mobile"));
		this.showToast("操作成功！");
	}

	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		this.finish();
	}
}
