package com.pm.android.analytics;

import android.content.Context;

import com.pm.android.analytics.eventTracking.EventTracker;

import dagger.a.b;
import dagger.a.c;

import java.util.List;

/**
 * Supplies the event trackers, passing the context provider's value to
 * TrackerModule.provideEventTrackers.
 */
public final class ProvideEventTrackersFactory
        implements b {
    private final TrackerModule module;
    private final javax.a.a_2<Context> contextProvider;
    
    @Override
    public Object b() {
        return get();
    }
    
    public ProvideEventTrackersFactory(
            TrackerModule module, javax.a.a_2<Context> contextProvider) {
        // These asserts only check when assertions are enabled.
        assert module != null;
        this.module = module;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
    }

    public List<EventTracker> get() {
        // provideEventTrackers is called again on each get.
        return c.a(module.provideEventTrackers(contextProvider.b()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static b<List<EventTracker>> create(
            TrackerModule module, javax.a.a_2<Context> contextProvider) {
        return new ProvideEventTrackersFactory(module, contextProvider);
    }
}
