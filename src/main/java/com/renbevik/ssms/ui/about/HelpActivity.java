/*
 * Hosts a three-page help ViewPager with one image button per page as an indicator.
 * HelpPagerAdapter supplies the pages, and HelpPageChangeListener moves the selected state between
 * the buttons by reading the package-visible button fields.
 */
package com.renbevik.ssms.ui.about;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageButton;

import com.renbevik.ssms.R;
import com.renbevik.ssms.ui.BaseFragmentActivity;

public class HelpActivity extends BaseFragmentActivity {
    private ViewPager viewPager;
    ImageButton page1Button;
    ImageButton page2Button;
    ImageButton page3Button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mx_help_layout);

        viewPager = (ViewPager) findViewById(R.id.mx_help_layout_vp);
        page1Button = (ImageButton) findViewById(R.id.help_page1_ib);
        page2Button = (ImageButton) findViewById(R.id.help_page2_ib);
        page3Button = (ImageButton) findViewById(R.id.help_page3_ib);

        // Marks the first indicator by hand so it matches the pager's starting page, position 0.
        page1Button.setSelected(true);

        viewPager.setAdapter(new HelpPagerAdapter(this, getSupportFragmentManager()));
        viewPager.setOnPageChangeListener(new HelpPageChangeListener(this));
    }

    @Override
    public void onBackPressed() {
        // Back calls finishAll() from the base class instead of the default finish.
        finishAll();
    }

}
