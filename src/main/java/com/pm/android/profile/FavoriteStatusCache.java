/*
 * Keeps one shared, in-memory map from an encoded member id to its FavoriteStatus; callers store,
 * look up, test and clear entries through the single instance, and a missing id reads as null.
 */
package com.pm.android.profile;

import com.pm.model.interaction.FavoriteStatus;

import java.util.HashMap;
import java.util.Map;

public class FavoriteStatusCache {

	private FavoriteStatusCache() {
	}

	Map<String, FavoriteStatus> favoriteStatuses = new HashMap<>();

	private static class InstanceHolder {
		/**
		 * Created once, on the first getInstance call, by class initialization.
		 */
		private static final FavoriteStatusCache INSTANCE = new FavoriteStatusCache();
	}

	public static FavoriteStatusCache getInstance() {
		return InstanceHolder.INSTANCE;
	}

	public void putStatus(String encodeMemberId, FavoriteStatus favoriteStatus) {
		favoriteStatuses.put(encodeMemberId, favoriteStatus);
	}

	public FavoriteStatus getStatus(String encodeMemberId) {
		return favoriteStatuses.get(encodeMemberId);
	}

	public void clearStatuses() {
		favoriteStatuses.clear();
	}

	public Boolean hasStatuses() {
		return !favoriteStatuses.isEmpty();
	}

	public Boolean hasStatusFor(String encodedMemberId) {
		return favoriteStatuses.containsKey(encodedMemberId);
	}

}
