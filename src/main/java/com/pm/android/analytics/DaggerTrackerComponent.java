/*
 * Dagger component that wires the two @Provides lists of TrackerModule: the event trackers, which
 * need a Context from the AppModule, and the install broadcast handlers. Each list sits behind a
 * DoubleCheck provider, so it is built on the first get and the same list is returned afterwards.
 * That sharing holds only within one component instance; AnalyticsTracker and InstallReceiver each
 * build a component of their own.
 */
package com.pm.android.analytics;

import android.content.Context;

import com.pm.android.analytics.eventTracking.EventTracker;
import com.pm.android.injection.AppModule;
import com.pm.android.injection.ContextModule;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.util.List;

public final class DaggerTrackerComponent
        implements TrackerComponent {
    private javax.inject.Provider<Context> contextProvider;
    private javax.inject.Provider<List<EventTracker>> eventTrackersProvider;
    private javax.inject.Provider<List<BroadcastHandler>> trackersProvider;
    
    private DaggerTrackerComponent(Builder builder) {
        assert builder != null;
        initialize(builder);
    }
    
    public static Builder builder() {
        return new Builder();
    }
    
    private void initialize(final Builder builder) {
    
        this.contextProvider =
                ContextModule.create((builder.appModule));
    
        // The Context provider is passed in unresolved, so no Context is fetched until the event
        // tracker list is first requested.
        this.eventTrackersProvider =
                DoubleCheck.provider(
                        ProvideEventTrackersFactory.create(
                                builder.trackerModule, contextProvider));
    
        this.trackersProvider =
                DoubleCheck.provider(
                        ProvideTrackersFactory.create(
                                builder.trackerModule));
    }

    @Override
    public List<EventTracker> getEventTrackers() {
        return eventTrackersProvider.get();
    }

    @Override
    public List<BroadcastHandler> getTrackers() {
        return trackersProvider.get();
    }
    
    public static final class Builder {
        private TrackerModule trackerModule;
        private AppModule appModule;
        
        private Builder() {
        }
    
        /**
         * An AppModule is required because the Context comes from it; a missing TrackerModule is
         * replaced with a default one.
         */
        public TrackerComponent build() {
            if(appModule == null) {
                throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
            }
            if(trackerModule == null) {
                this.trackerModule = new TrackerModule();
            }
            return new DaggerTrackerComponent(this);
        }
    
        public Builder setTrackerModule(TrackerModule trackerModule) {
            // A null argument fails here through Preconditions.checkNotNull rather than later at
            // build time.
            this.trackerModule = Preconditions.checkNotNull(trackerModule);
            return this;
        }

        public Builder setAppModule(AppModule appModule) {
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }
    }
}
