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
      if (StringUtils.isEmpty(path))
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

      // On any exception the player is reset and the new callback gets onFinished.
      MediaUtils.callback = callback;
      MediaUtils.player.setDataSource(path);
      MediaUtils.player.prepare();
      MediaUtils.player.start();

      MediaUtils.startProgressTracking();
    } catch (Exception e) {
        Logger.info("error: " + e.getMessage());
        // stop throws in the error state, so the player is reset and the callback finished as on
        // completion.
        if (MediaUtils.player != null)
        {
          MediaUtils.player.reset();
        }
        MediaUtils.completionListener.onCompletion(MediaUtils.player);
    }
  }
}
