/*
 * Lets RecordModule read the current input text and replace it with an encrypted recording path.
 */
package com.renbevik.ssms.ui.compose.module;

public interface VoiceRecordCallback {

	String getInputText();
	
	void setInputText(String text);
}
