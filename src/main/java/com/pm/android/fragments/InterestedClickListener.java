package com.pm.android.fragments;

import android.view.View;

/**
 * Forwards each click, with the clicked view, to ImInterestedFragment.onCriteriaButtonClicked for the fragment
 * given to create.
 */
final class InterestedClickListener implements View.OnClickListener {

    private final ImInterestedFragment fragment;

    private InterestedClickListener(ImInterestedFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(ImInterestedFragment fragment) {
        return new InterestedClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.onCriteriaButtonClicked(view);
    }
}
