/*
 * Click listener that passes each tap to the presenter's onProfileClicked, which emits an intent
 * for the member's own profile; DrawerPresenter sets it on the drawer header.
 */
package com.pm.android.drawer;

import android.view.View;

final class DrawerClickListener implements View.OnClickListener {

    private final DrawerPresenter presenter;

    private DrawerClickListener(DrawerPresenter presenter)
    {
        this.presenter = presenter;
    }

    public static View.OnClickListener create(DrawerPresenter presenter) {
        return new DrawerClickListener(presenter);
    }

    @Override
    public void onClick(final android.view.View view) {
        presenter.onProfileClicked(view);
    }

}
