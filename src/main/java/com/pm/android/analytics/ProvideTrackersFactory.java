/*
 * A Dagger factory that calls TrackerModule.provideTrackers on every get, which yields a new list
 * each time; DaggerTrackerComponent wraps it in DoubleCheck so each component builds the list
 * once.
 */
package com.pm.android.analytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

public final class ProvideTrackersFactory
        implements Factory<List<BroadcastHandler>> {
    private final TrackerModule module;
    
    public Object b() {
        return get();
    }
    
    public ProvideTrackersFactory(TrackerModule module) {
        assert module != null;
        this.module = module;
    }

    public List<BroadcastHandler> get() {
        // A null result fails here with a NullPointerException before it can reach a caller.
        return Preconditions.checkNotNull(module.provideTrackers(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<List<BroadcastHandler>> create(
            TrackerModule module) {
        return new ProvideTrackersFactory(module);
    }
}
