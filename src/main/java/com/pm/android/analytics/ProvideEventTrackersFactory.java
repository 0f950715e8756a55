/*
 * The Dagger factory for the event tracker list. Each get reads a Context from the provider and
 * asks TrackerModule for a new list. It caches nothing; DaggerTrackerComponent wraps it in
 * DoubleCheck.
 */
package com.pm.android.analytics;

import android.content.Context;

import com.pm.android.analytics.eventTracking.EventTracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

public final class ProvideEventTrackersFactory
        implements Factory<List<EventTracker>> {
    private final TrackerModule module;
    private final javax.inject.Provider<Context> contextProvider;
    
    /**
     * Returns exactly what get() returns.
     */
    public Object b() {
        return get();
    }
    
    public ProvideEventTrackersFactory(
            TrackerModule module, javax.inject.Provider<Context> contextProvider) {
        assert module != null;
        this.module = module;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
    }

    public List<EventTracker> get() {
        // A null list from the module becomes a NullPointerException with this message instead of
        // being passed on.
        return Preconditions.checkNotNull(module.provideEventTrackers(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<List<EventTracker>> create(
            TrackerModule module, javax.inject.Provider<Context> contextProvider) {
        return new ProvideEventTrackersFactory(module, contextProvider);
    }
}
