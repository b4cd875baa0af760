/*
 * Reports the progress of the shared MediaUtils.player to the current MediaUtils.callback. The
 * duration is sent once, rounded to seconds, and then the position and percent are sent once per
 * second while the player is playing.
 */
package com.renbevik.ssms.utils;

import java.math.BigDecimal;

class PlayProgressTask
  implements Runnable
{
  public void run()
  {
    if (MediaUtils.player != null)
    {
      // Milliseconds become rounded seconds. For example, 2499 gives 2.499, which rounds to 2, and
      // 2500 rounds to 3.
      MediaUtils.duration = Math.round(new BigDecimal(MediaUtils.player.getDuration()).movePointLeft(3).floatValue());

      if (MediaUtils.callback != null) {
          MediaUtils.callback.onDurationReady(MediaUtils.duration);
          MediaUtils.LOG.debug("duration:" + MediaUtils.duration);
      }

      MediaUtils.LOG.debug("duration:" + MediaUtils.duration);

      // The loop ends as soon as the player is not playing, whether it was paused, stopped or
      // completed.
      while(MediaUtils.player.isPlaying())
      {
        try
        {
          // Sleeps before reading, so the first progress report comes about a second after the
          // start.
          Thread.sleep(1000L);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }

        int pos = Math.round(new BigDecimal(MediaUtils.player.getCurrentPosition()).movePointLeft(3).floatValue());
        // Example: pos 3 with duration 8 gives 37 after truncation. A duration of 0 gives a
        // non-finite float quotient.
        int progress = (int)((float) pos / MediaUtils.duration * 100.0F);

        if (MediaUtils.callback != null) {
            MediaUtils.callback.onProgress(pos, MediaUtils.duration, progress);
        }

        MediaUtils.LOG.debug("pos:" + pos);
      }
    }
  }
}
