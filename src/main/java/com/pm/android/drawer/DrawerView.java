/*
 * Contract for the drawer presenter: attach binds it to a NavigationView, detach releases it, and
 * chosen destinations arrive as intents from getIntentStream.
 */
package com.pm.android.drawer;

import android.content.Intent;
import android.support.design.widget.NavigationView;

import rx.Observable;

/**
 * Presenter (MVP pattern) for left navigation drawer
 */

public interface DrawerView extends NavigationView.OnNavigationItemSelectedListener{

    void detach();
    void attach(NavigationView navigationView);
    Observable<Intent> getIntentStream();
}
