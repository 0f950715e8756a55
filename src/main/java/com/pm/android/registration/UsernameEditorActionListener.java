/*
 * Hands editor actions from a TextView to onUsernameEditorAction on the username fragment, passing
 * the view, the action id and the key event unchanged.
 */
package com.pm.android.registration;

import android.view.KeyEvent;
import android.widget.TextView;

final class UsernameEditorActionListener implements TextView.OnEditorActionListener {
  private final RegistrationUsernameFragment fragment;

  private UsernameEditorActionListener(RegistrationUsernameFragment registrationUsernameFragment) {
    this.fragment = registrationUsernameFragment;
  }

  public static TextView.OnEditorActionListener create(RegistrationUsernameFragment registrationUsernameFragment) {
    return new UsernameEditorActionListener(registrationUsernameFragment);
  }

  public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
    // The fragment's boolean becomes the answer to TextView, where true marks the action as
    // consumed.
    return this.fragment.onUsernameEditorAction(textView, i, keyEvent);
  }
}
