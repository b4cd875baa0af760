/*
 * Polls a recorder's peak amplitude about every 50 ms and sends the handler a message with what
 * 2011, arg1 0 and a level from 3 to 11 in arg2.
 */
package com.renbevik.ssms.ui;

import android.os.Handler;
import android.os.Message;

import com.renbevik.ssms.utils.VoiceRecorder.Recorder;

public class VoiceVolumeThread extends Thread{

	Handler handler;
	Recorder recorder;
	public volatile boolean running=false;
	
	public VoiceVolumeThread(Handler handler,Recorder recorder) {
		this.handler = handler;
		this.recorder = recorder;
	}
	@Override
	public void run() {
		super.run();
		
		int db;
		double amp;
		// Runs while running is false; setting it to true stops the loop after the current pass.
		while (!running) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			amp=recorder.getMaxAmplitude();
			// For example, amplitude 2000 gives 33, so level 5; amplitude 0 gives negative
			// infinity, which casts to Integer.MIN_VALUE, so level 3.
			db=(int) (10 * Math.log10(amp));
			Message msg=Message.obtain();
			msg.what=2011;
			msg.arg1=0;
			
			if(db<=30){
				msg.arg2=3;
			}
			else if(db>=31&&db<=32){
				msg.arg2=4;
			}
			else if(db>=33&&db<=34){
				msg.arg2=5;
			}
			else if(db>=35&&db<=35){
				msg.arg2=6;
			}
			else if(db>=36&&db<=36){
				msg.arg2=7;
			}
			else if(db>=37&&db<=37){
				msg.arg2=8;
			}
			else if(db>=38&&db<=38){
				msg.arg2=9;
			}
			else if(db>=39&&db<=39){
				msg.arg2=10;
			}
			else if(db>=40){
				msg.arg2=11;
			}
			handler.sendMessage(msg);
		}
	}
	
	
}
