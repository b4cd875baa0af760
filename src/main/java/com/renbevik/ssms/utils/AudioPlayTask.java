package com.renbevik.ssms.utils;

import android.media.MediaPlayer;

class AudioPlayTask
  implements Runnable
{
  private final String path;
  private final PlayCallback callback;

  AudioPlayTask(String path, PlayCallback callback)
  {
    this.path = path;
    this.callback = callback;
  }

  public void run()
  {
    try
    {
      if (StringUtils2.isEmpty(path))
      {
          Logger.info("audio file path is blank, return.");
          return;
      }
      // Stops the current playback first, which finishes its callback before the player is reused.
      MediaUtils.stopPlayback();
      if (MediaUtils.player == null)
      {
        MediaUtils.player = new MediaPlayer();
        MediaUtils.player.setOnCompletionListener(MediaUtils.completionListener);
      }

      MediaUtils.player.setDataSource(path);
      // On any exception the error is only logged, and the new callback never gets onFinished.
      MediaUtils.callback = callback;
      MediaUtils.player.prepare();
      MediaUtils.player.start();

      MediaUtils.startProgressTracking();
    } catch (Exception e) {
        Logger.info("error: " + e.getMessage());
    }
  }
}
