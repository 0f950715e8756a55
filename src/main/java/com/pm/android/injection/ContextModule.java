/*
 * Dagger Factory that asks an AppModule for its Context on each get; create is a static way to
 * build one.
 */
package com.pm.android.injection;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the context from AppModule.provideContext.
 */
public final class ContextModule implements Factory<Context> {

    private final AppModule module;

    public ContextModule(AppModule module) {
        this.module = module;
    }

    @Override
    public Context get() {
        // Throws with this message if provideContext returns null.
        return Preconditions.checkNotNull(module.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Context> create(AppModule module) {
        return new ContextModule(module);
    }
}
