/*
 * Formats a millisecond duration as zero-padded minutes and seconds.
 */
package com.pm.android.utils;

import java.util.concurrent.TimeUnit;

public class DurationFormatter {

  /**
   * Ten minutes in milliseconds, 600000.
   */
  public static final long TEN_MINUTES_MILLIS = TimeUnit.MINUTES.toMillis(10);

  public static String formatDuration(long durationMillis) {
    String result = null;
    // Zero or negative durations yield null. For 125000 ms the minutes are 2 and the seconds are
    // 125 - 120 = 5, giving "02:05". Minutes are not folded into hours, so one hour gives "60:00".
    if (durationMillis > 0) {
      result = String.format("%1$02d:%2$02d",
          TimeUnit.MILLISECONDS.toMinutes(durationMillis),
          TimeUnit.MILLISECONDS.toSeconds(durationMillis)
              - TimeUnit.MINUTES
              .toSeconds(TimeUnit.MILLISECONDS
                  .toMinutes(durationMillis)));
    }
    return result;
  }

}
