/*
 * Maps each tick of CooldownTimer's one-second interval to the milliseconds left before a fixed
 * expiry. The tick count itself is ignored, so each emission reflects the clock at that moment.
 */
package com.pm.android.utils;

import rx.functions.Func1;

final class RemainingTimeMapper implements Func1<Long, Long> {

	private final CooldownTimer timer;
	private final long expiryMillis;
	
	private RemainingTimeMapper(final CooldownTimer timerIn, final long expiryMillisIn) {
	
		timer = timerIn;
		expiryMillis = expiryMillisIn;
	}
	
	public static Func1<Long, Long> create (final CooldownTimer timerIn, final long expiryMillisIn) {
		
		return new RemainingTimeMapper(timerIn, expiryMillisIn);
	}
	
	@Override
	public Long call(Long timeTicks) {

		return timer.remainingTime(expiryMillis, timeTicks);
	}
}
