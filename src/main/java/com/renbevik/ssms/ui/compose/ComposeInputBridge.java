/*
 * Implements VoiceRecordCallback by forwarding reads and writes of the input text to the
 * activity's conversationController.
 */
package com.renbevik.ssms.ui.compose;

import com.renbevik.ssms.ui.compose.module.VoiceRecordCallback;

class ComposeInputBridge implements VoiceRecordCallback
{
	final ComposeActivity activity;
	
	ComposeInputBridge(ComposeActivity activity)
	{
		this.activity = activity;
	}

	public String getInputText()
	{
		return this.activity.conversationController.getInputText();
	}

	public void setInputText(String text)
	{
		this.activity.conversationController.setInputText(text);
	}
}
