/*
 * Routes clicks to onLookingForClick on the search options activity with the clicked view; the
 * activity stays referenced while any view holds this listener.
 */
package com.pm.android.search;

import android.view.View;

final class OptionsTwelfthClickListener implements View.OnClickListener {
  private final SearchOptionsActivity activity;

  private OptionsTwelfthClickListener(SearchOptionsActivity searchOptionsActivity) {
    this.activity = searchOptionsActivity;
  }

  public static View.OnClickListener create(SearchOptionsActivity searchOptionsActivity) {
    return new OptionsTwelfthClickListener(searchOptionsActivity);
  }

  public void onClick(View view) {
    this.activity.onLookingForClick(view);
  }
}
