package com.pm.android.analytics;

import dagger.a.b;
import dagger.a.c;

import java.util.List;

/**
 * Supplies the install-broadcast handlers from TrackerModule.provideTrackers.
 */
public final class ProvideTrackersFactory
        implements b {
    private final TrackerModule module;
    
    @Override
    public Object b() {
        return get();
    }
    
    public ProvideTrackersFactory(TrackerModule module) {
        // assert only checks when assertions are enabled, so a null module is not otherwise
        // rejected here.
        assert module != null;
        this.module = module;
    }

    public List<BroadcastHandler> get() {
        return c.a(module.provideTrackers(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static b<List<BroadcastHandler>> create(
            TrackerModule module) {
        return new ProvideTrackersFactory(module);
    }
}
