/*
 * Keeps the three HelpActivity indicator buttons in step with the pager, so that exactly one
 * button is selected after each change to a page at positions 0 to 2.
 */
package com.renbevik.ssms.ui.about;

import android.support.v4.view.ViewPager;

class HelpPageChangeListener implements ViewPager.OnPageChangeListener {
    final HelpActivity activity;

    HelpPageChangeListener(HelpActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * The scroll-state and scroll-offset callbacks are required by the interface but do nothing
     * here.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Each case sets all three buttons, which clears the previous selection; for example,
        // swiping to position 1 selects only page2Button. Positions beyond 2 leave the buttons
        // unchanged.
        switch (position) {
            case 0:
                activity.page1Button.setSelected(true);
                activity.page2Button.setSelected(false);
                activity.page3Button.setSelected(false);
                break;
            case 1:
                activity.page1Button.setSelected(false);
                activity.page2Button.setSelected(true);
                activity.page3Button.setSelected(false);
                break;
            case 2:
                activity.page1Button.setSelected(false);
                activity.page2Button.setSelected(false);
                activity.page3Button.setSelected(true);
                break;
            default:
                break;
        }
    }
}
