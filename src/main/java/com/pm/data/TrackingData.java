package com.pm.data;

import com.pm.model.core.PublicItem;

/** The server's answer to a tracking call (device tracking, events, safety acknowledgement). */
public class TrackingData extends PublicItem {
}
