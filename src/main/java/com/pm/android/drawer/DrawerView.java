package com.pm.android.drawer;

import android.content.Intent;
import android.support.design.widget.NavigationView;

import rx.c_2;

/**
 * Presenter (MVP pattern) for left navigation drawer
 */

public interface DrawerView extends NavigationView.a_2{

    /**
     * Pairs with attach(). After detach the presenter's context is null.
     */
    void detach();
    void attach(NavigationView navigationView);
    c_2<Intent> getIntentStream();
}
