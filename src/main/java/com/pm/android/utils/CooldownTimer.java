/*
 * Keeps named cooldowns as expiry timestamps, in epoch milliseconds, in PrefStore through a lazily
 * created singleton. startCooldown writes an expiry only when the key holds none. observeCountdown
 * turns a stored expiry into a per-second stream of remaining milliseconds via
 * RemainingTimeMapper. clearCooldown resets the key so that a later startCooldown can write again.
 */
package com.pm.android.utils;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import com.pm.android.services.ServiceLocator;

import rx.Observable;

public class CooldownTimer {
	
	/**
	 * The holder class defers creating the instance until getInstance first runs.
	 */
	private static class InstanceHolder
	{
		private static CooldownTimer INSTANCE = new CooldownTimer();
	}
	
	public static CooldownTimer getInstance() {

		return InstanceHolder.INSTANCE;
	}
	
	private CooldownTimer()
	{
		
	}

	public void startCooldown(final String preferenceKey, long cooldownInMillis) {

		long currentTimeInMillis = new Date().getTime();
		long endOfCooldown = currentTimeInMillis + cooldownInMillis;

		PrefStore prefs = ServiceLocator.getInstance().get(PrefStore.class);

		// -1 marks "no cooldown", which is also what clearCooldown stores; a key still holding any
		// other value, even a past expiry, blocks a new start.
		long storedExpiration = prefs.getLong(preferenceKey, -1l);

		//Don't start a new cooldown if one already exists
		if (storedExpiration == -1l)
			prefs.putLong(preferenceKey, endOfCooldown, 0);

	}
	
	public Observable<Long> observeCountdown (final String preferenceKey) {

		long storedExpiration = ServiceLocator.getInstance().get(PrefStore.class).getLong(preferenceKey, 0);
		long currentTimeInMillis = new Date().getTime();

		// A missing, cleared or past expiry emits a single 0. Otherwise the remaining time is
		// emitted once per second: with 2500 ms left it emits about 1500, then 500, then 0 on
		// every later tick, because the interval does not complete by itself.
		Observable<Long> observable = storedExpiration == 0l || storedExpiration <= currentTimeInMillis ?
			Observable.just(0l) //expired or never started
			:
			Observable
			.interval(1000, TimeUnit.MILLISECONDS)
			.map(RemainingTimeMapper.create(this, storedExpiration));
		
		return observable;
	}
	
	Long remainingTime (long endTime, Long ticks) {
		
		long remainingTime = remainingMillis(endTime);
		return Long.valueOf(remainingTime);
	}
	
	private long remainingMillis (long endTime) {
		
		long remainingMillis;
		
		long currentTimeInMillis = new Date().getTime();
		// Clamps to zero once the expiry has passed, so the remaining time is never negative.
		if (currentTimeInMillis > endTime) {
			
			remainingMillis = 0l;			
		}
		else {
			
			remainingMillis =  endTime - currentTimeInMillis;
		}
		
		return remainingMillis;
	}

	public long getStoredExpiry (final String preferenceKey, final long defaultExpiryInMillis) {
    return ServiceLocator.getInstance().get(PrefStore.class).getLong(preferenceKey, defaultExpiryInMillis);
  }

  public boolean isExpired (final String preferenceKey) {
    // A key with no value reads as -1, so it counts as expired, and so does a cleared one.
    return (new Date().getTime() > getStoredExpiry(preferenceKey, -1l));
  }

  public void clearCooldown (final String preferenceKey) {

    ServiceLocator.getInstance().get(PrefStore.class).putLong(preferenceKey, -1l, 0);

  }
}
