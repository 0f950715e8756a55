package com.pm.android.networklib.api;

import a.b.o;
import a.b_2;

import com.google.gson.m;
import com.pm.data.TrackingData;

public interface EventService {

    @o(a = "/api/event")
    @a.b.k(a = "Content-Type: application/json")
    b_2<TrackingData> postEvent(@a.b.a_2 m request);
}
