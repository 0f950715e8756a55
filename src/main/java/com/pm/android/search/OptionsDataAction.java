/*
 * Adapts an RxJava callback so that each emitted ApiResponse goes to onProfileLoaded on the search
 * options activity.
 */
package com.pm.android.search;

import com.pm.data.ApiResponse;

import rx.functions.Action1;

final class OptionsDataAction implements Action1 {
  private final SearchOptionsActivity activity;

  private OptionsDataAction(SearchOptionsActivity searchOptionsActivity) {
    this.activity = searchOptionsActivity;
  }

  public static Action1 create(SearchOptionsActivity searchOptionsActivity) {
    return new OptionsDataAction(searchOptionsActivity);
  }

  public void call(Object obj) {
    // Non-ApiResponse emissions throw ClassCastException at this cast.
    this.activity.onProfileLoaded((ApiResponse) obj);
  }
}
