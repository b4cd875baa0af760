/*
 * Hosts a two-page pager: page 0 lists favourited documents through DocumentListFragment, and page
 * 1 browses storage through FileBrowserFragment. It owns the title bar, whose edit, select-all and
 * confirm buttons switch between default and edit mode. setMode updates the bar and forwards the
 * mode to the list fragment. DocumentPagerAdapter creates the fragments and stores them in
 * listFragment and storageFragment. The radio tabs and the page listener keep currentPage and the
 * checked tab in step. The list fragment reports back through FileBrowserCallback to change mode
 * or show how many items are selected.
 */
package com.renbevik.ssms.ui.safebox;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.ui.BaseFragmentActivity;

public class DocumentActivity extends BaseFragmentActivity implements View.OnClickListener, FileBrowserCallback {
    /**
     * onCreate overwrites this from the "mode" extra. It becomes the list fragment's initial mode
     * when the pager creates that page.
     */
    DocumentMode currentMode = DocumentMode.DefaultMode;
    private final int placeholder = 0;
    /**
     * Index of the visible page, set by DocumentPageListener. 0 is the document list and any other
     * value is the storage browser; onBackPressed relies on this.
     */
    int currentPage = placeholder;
    private TextView titleView;
    private View addLayout;
    View editLayout;
    private View confirmLayout;
    private View selectAllLayout;
    private RadioGroup modeGroup;
    RadioButton boxRadio;
    RadioButton sdcardRadio;
    /**
     * Assigned by DocumentPagerAdapter.getItem, so it is null until the pager builds page 0; every
     * use here checks for null first.
     */
    DocumentListFragment listFragment;
    private DocumentPagerAdapter pagerAdapter;
    FileBrowserFragment storageFragment;
    ViewPager viewPager;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.favourite_title_back_ll:
                onBackPressed();
                break;

            case R.id.favourite_title_confirm_ll:
                setMode(DocumentMode.DefaultMode, false);
                break;

            case R.id.favourite_title_edit_ll:
                setMode(DocumentMode.EditMode, false);
                break;

            case R.id.favourite_title_select_all_ll:
                if (listFragment != null) {
                    listFragment.toggleSelectAll();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mx_favourite_document);

        // The extra is an ordinal into DocumentMode, and a missing extra gives 0, which is
        // DefaultMode. A value outside 0..2 throws ArrayIndexOutOfBoundsException.
        currentMode = DocumentMode.values()[getIntent().getIntExtra("mode", 0)];

        titleView = (TextView) findViewById(R.id.favourite_title_text_tv);
        addLayout = findViewById(R.id.favourite_title_add_ll);
        addLayout.setOnClickListener(this);
        addLayout.setVisibility(View.GONE);

        editLayout = findViewById(R.id.favourite_title_edit_ll);
        editLayout.setOnClickListener(this);
        selectAllLayout = findViewById(R.id.favourite_title_select_all_ll);
        selectAllLayout.setOnClickListener(this);
        confirmLayout = findViewById(R.id.favourite_title_confirm_ll);
        confirmLayout.setOnClickListener(this);
        findViewById(R.id.favourite_title_back_ll).setOnClickListener(this);

        titleView.setText("文档");

        modeGroup = (RadioGroup) findViewById(R.id.document_list_rg);
        modeGroup.setOnCheckedChangeListener(new DocumentTabListener(this));
        boxRadio = (RadioButton) findViewById(R.id.document_list_box_rb);
        sdcardRadio = (RadioButton) findViewById(R.id.document_list_sdcard_rb);
        // Checking the first tab fires DocumentTabListener, but viewPager is still null at this
        // point, so no page change happens.
        boxRadio.setChecked(true);

        pagerAdapter = new DocumentPagerAdapter(this, getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.document_vp);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new DocumentPageListener(this));
        // If listFragment has not been created yet, only the title bar changes here. The fragment
        // then receives currentMode through the pager adapter instead.
        setMode(currentMode, true);
    }

    /**
     * Shows the title-bar buttons that belong to the mode and forwards the mode and reload flag to
     * the list fragment. PickMode matches no case, so for it only currentMode changes.
     */
    void setMode(DocumentMode mode, boolean reload) {
        currentMode = mode;

        switch (currentMode) {
            case DefaultMode:
                addLayout.setVisibility(View.GONE);
                editLayout.setVisibility(View.VISIBLE);
                confirmLayout.setVisibility(View.GONE);
                selectAllLayout.setVisibility(View.GONE);

                titleView.setText("文档");
                if (listFragment != null) {
                    listFragment.setMode(mode, reload);
                }
                break;
            case EditMode:
                addLayout.setVisibility(View.GONE);
                editLayout.setVisibility(View.GONE);
                confirmLayout.setVisibility(View.VISIBLE);
                selectAllLayout.setVisibility(View.VISIBLE);

                // The title is blanked on entering edit mode; updateTitleCount fills it in once
                // the fragment reports a selection count.
                titleView.setText("");
                if (listFragment != null) {
                    listFragment.setMode(mode, reload);
                }
                break;
        }
    }

    /**
     * Shows the selection count; for example, 3 gives 已选择3个, while zero clears the title.
     */
    private void updateTitleCount(int count) {
        if (count == 0) {
            titleView.setText("");
        } else {
            titleView.setText(String.format("已选择%d个", count));
        }
    }

    @Override
    public void onSelectionChanged(DocumentMode mode) {
        setMode(mode, true);
    }

    @Override
    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void setSelectedTab(int count) {
        updateTitleCount(count);
    }

    @Override
    public void onBackPressed() {
        if (currentPage == 0) {
            finish();
        } else {
            if (storageFragment == null || storageFragment.goToParent()) {
                finish();
            }
        }
    }
}
