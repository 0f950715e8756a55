/*
 * Holds one Context given at construction and returns that same object from its Dagger @Provides
 * method on every call.
 */
package com.pm.android.injection;

import android.content.Context;

import dagger.Provides;

/**
 * Provides the given context (the application, or the activity building a component).
 */
public class AppModule {

    private final Context context;

    public AppModule(Context context) {
        this.context = context;
    }

    @Provides
    public Context provideContext() {
        return context;
    }
}
