/*
 * Builds a new DrawerPresenter for the given context on each call.
 */
package com.pm.android.drawer;

import android.content.Context;

import dagger.Provides;

public class DrawerModule {

    @Provides
    public DrawerView providePresenter(Context context) {
        return new DrawerPresenter(context);
    }

}
