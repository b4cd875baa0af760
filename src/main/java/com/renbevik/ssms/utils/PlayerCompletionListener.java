/*
 * Runs when playback completes, and AudioPlayTask also calls it on error. It sends onFinished to
 * the current MediaUtils.callback and clears it, so no later event reaches that callback.
 */
package com.renbevik.ssms.utils;

import android.media.MediaPlayer;

class PlayerCompletionListener
  implements MediaPlayer.OnCompletionListener
{
  public void onCompletion(MediaPlayer player)
  {
    if (MediaUtils.callback != null)
    {
      MediaUtils.callback.onFinished();
      MediaUtils.callback = null;
    }
  }
}
