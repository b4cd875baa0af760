/*
 * Animation listener for the encryption button's flip: when the flip starts, it sets the shield
 * icon and shows a toast for the encryption mode now selected. The end and repeat callbacks do
 * nothing.
 */
package com.soldarex.mihua.ui.contact;

import android.view.animation.Animation;
import android.widget.Toast;

import com.renbevik.ssms.R;

class ShieldToggleListener implements Animation.AnimationListener {
	
	final DialerFragment fragment;
	
	ShieldToggleListener(DialerFragment fragment){
		this.fragment = fragment;
	}
    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // The icon changes when the animation starts, not when it ends, so the new shield is in
        // place while the button turns; red marks hardware and yellow software.
        if(fragment.hardwareEncryption){
            fragment.encryptionButton.setImageDrawable(fragment.getResources().getDrawable(R.drawable.mh_incall_shield_red));
            Toast.makeText(fragment.getActivity(), "已成功切换到硬件加密方式", Toast.LENGTH_SHORT).show();
        }else{
        	fragment.encryptionButton.setImageDrawable(fragment.getResources().getDrawable(R.drawable.mh_incall_shield_yellow));
        	
            Toast.makeText(fragment.getActivity(), "已成功切换到软件加密方式", Toast.LENGTH_SHORT).show();
        }
    }
}
