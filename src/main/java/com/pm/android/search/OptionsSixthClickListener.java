/*
 * Routes clicks to onReligionClick on the search options activity with the clicked view; the
 * activity stays referenced while any view holds this listener.
 */
package com.pm.android.search;

import android.view.View;

final class OptionsSixthClickListener implements View.OnClickListener {
  private final SearchOptionsActivity activity;

  private OptionsSixthClickListener(SearchOptionsActivity searchOptionsActivity) {
    this.activity = searchOptionsActivity;
  }

  public static View.OnClickListener create(SearchOptionsActivity searchOptionsActivity) {
    return new OptionsSixthClickListener(searchOptionsActivity);
  }

  public void onClick(View view) {
    this.activity.onReligionClick(view);
  }
}
