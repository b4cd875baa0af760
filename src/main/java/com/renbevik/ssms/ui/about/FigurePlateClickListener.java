/*
 * Leaves the help pages for the figure-plate screen when clicked, starting CreateFigurePlate and
 * then finishing the hosting activity.
 */
package com.renbevik.ssms.ui.about;

import android.content.Intent;
import android.view.View;

import com.renbevik.ssms.ui.figureplate.CreateFigurePlate;

class FigurePlateClickListener implements View.OnClickListener {
    final HelpPage3Fragment fragment;

    FigurePlateClickListener(HelpPage3Fragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), CreateFigurePlate.class);
        fragment.startActivity(intent);
        // Zero animations around finish() suppress both the enter and exit transitions, so the
        // switch to the new screen appears instant.
        fragment.activity.overridePendingTransition(0, 0);
        fragment.activity.finish();
        fragment.activity.overridePendingTransition(0, 0);
    }

}
