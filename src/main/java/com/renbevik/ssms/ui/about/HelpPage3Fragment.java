package com.renbevik.ssms.ui.about;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renbevik.ssms.R;

/**
 * Last help page: its button leaves the help screen for CreateFigurePlate.
 */
public class HelpPage3Fragment extends Fragment {
    HelpActivity activity;

    public HelpPage3Fragment() {
        this(null);
    }

    HelpPage3Fragment(HelpActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (activity == null) {
            activity = (HelpActivity) getActivity();
        }
        // attachToRoot is false because the ViewPager adds the returned view itself.
        View rootView = inflater.inflate(R.layout.mx_help_3_layout, container,
                false);
        rootView.findViewById(R.id.mx_help_3_start_btn).setOnClickListener(
                new FigurePlateClickListener(this));

        return rootView;
    }

}
