/*
 * Routes clicks to onChildrenClick on the search options activity with the clicked view; the
 * activity stays referenced while any view holds this listener.
 */
package com.pm.android.search;

import android.view.View;

final class OptionsNinthClickListener implements View.OnClickListener {
  private final SearchOptionsActivity activity;

  private OptionsNinthClickListener(SearchOptionsActivity searchOptionsActivity) {
    this.activity = searchOptionsActivity;
  }

  public static View.OnClickListener create(SearchOptionsActivity searchOptionsActivity) {
    return new OptionsNinthClickListener(searchOptionsActivity);
  }

  public void onClick(View view) {
    this.activity.onChildrenClick(view);
  }
}
