/*
 * Receives playback events: the duration and progress in whole seconds from PlayProgressTask, then
 * onFinished when playback ends or is stopped.
 */
package com.renbevik.ssms.utils;

public abstract interface PlayCallback
{
  public abstract void onDurationReady(int duration);

  public abstract void onProgress(int position, int duration, int percent);

  public abstract void onFinished();
}
