/*
 * First help page, showing a fixed layout with no interaction.
 */
package com.renbevik.ssms.ui.about;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renbevik.ssms.R;

public class HelpPage1Fragment extends Fragment {
    final HelpActivity activity;

    /**
     * The public no-argument constructor lets the framework recreate the fragment, and in that
     * case activity stays null.
     */
    public HelpPage1Fragment() {
        this(null);
    }

    HelpPage1Fragment(HelpActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.mx_help_1_layout, container,
                false);

        return rootView;
    }
}
