/*
 * Routes clicks to onEthnicityClick on the search options activity with the clicked view; the
 * activity stays referenced while any view holds this listener.
 */
package com.pm.android.search;

import android.view.View;

final class OptionsEighthClickListener implements View.OnClickListener {
  private final SearchOptionsActivity activity;

  private OptionsEighthClickListener(SearchOptionsActivity searchOptionsActivity) {
    this.activity = searchOptionsActivity;
  }

  public static View.OnClickListener create(SearchOptionsActivity searchOptionsActivity) {
    return new OptionsEighthClickListener(searchOptionsActivity);
  }

  public void onClick(View view) {
    this.activity.onEthnicityClick(view);
  }
}
