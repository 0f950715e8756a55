/*
 * Routes clicks to onSmokingClick on the search options activity with the clicked view; the
 * activity stays referenced while any view holds this listener.
 */
package com.pm.android.search;

import android.view.View;

final class OptionsTenthClickListener implements View.OnClickListener {
  private final SearchOptionsActivity activity;

  private OptionsTenthClickListener(SearchOptionsActivity searchOptionsActivity) {
    this.activity = searchOptionsActivity;
  }

  public static View.OnClickListener create(SearchOptionsActivity searchOptionsActivity) {
    return new OptionsTenthClickListener(searchOptionsActivity);
  }

  public void onClick(View view) {
    this.activity.onSmokingClick(view);
  }
}
