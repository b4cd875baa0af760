package com.renbevik.ssms.connection;

/**
 * Runs after the success notification: it is left up for a short while and then removed, unless
 * a new upload has started and replaced it in the meantime.
 */
class UploadCompleteTask implements Runnable
{
    @Override
    public void run()
    {
        try
        {
            Thread.sleep(3000);
        } catch (InterruptedException e)
        {
            return;
        }
        if (!UploadNotifier.uploading)
        {
            UploadNotifier.cancelNotification();
        }
    }
}
