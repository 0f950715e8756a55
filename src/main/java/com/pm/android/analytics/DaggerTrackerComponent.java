package com.pm.android.analytics;

import android.content.Context;

import com.pm.android.analytics.eventTracking.EventTracker;
import com.pm.android.injection.AppModule;
import com.pm.android.injection.ContextModule;

import dagger.a.c;

import java.util.List;

/**
 * TrackerComponent built from an AppModule, which is required, and a TrackerModule, which is
 * optional.
 */
public final class DaggerTrackerComponent
        implements TrackerComponent {
    private javax.a.a_2<Context> contextProvider;
    private javax.a.a_2<List<EventTracker>> eventTrackersProvider;
    private javax.a.a_2<List<BroadcastHandler>> trackersProvider;
    
    private DaggerTrackerComponent(Builder builder) {
        assert builder != null;
        initialize(builder);
    }
    
    public static Builder builder() {
        return new Builder();
    }
    
    private void initialize(final Builder builder) {
    
        // The context provider must exist before the event-tracker factory, which takes it.
        this.contextProvider =
                ContextModule.create((builder.appModule));
    
        this.eventTrackersProvider =
                dagger.a.a_2.a(
                        ProvideEventTrackersFactory.create(
                                builder.trackerModule, contextProvider));
    
        this.trackersProvider =
                dagger.a.a_2.a(
                        ProvideTrackersFactory.create(
                                builder.trackerModule));
    }

    @Override
    public List<EventTracker> getEventTrackers() {
        return eventTrackersProvider.b();
    }

    @Override
    public List<BroadcastHandler> getTrackers() {
        return trackersProvider.b();
    }
    
    public static final class Builder {
        private TrackerModule trackerModule;
        private AppModule appModule;
        
        private Builder() {
        }
    
        public TrackerComponent build() {
            // A missing AppModule fails the build. A missing TrackerModule falls back to a new
            // one.
            if(appModule == null) {
                throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
            }
            if(trackerModule == null) {
                this.trackerModule = new TrackerModule();
            }
            return new DaggerTrackerComponent(this);
        }
    
        public Builder setTrackerModule(TrackerModule trackerModule) {
            this.trackerModule = c.a(trackerModule);
            return this;
        }

        public Builder setAppModule(AppModule appModule) {
            this.appModule = c.a(appModule);
            return this;
        }
    }
}
