/*
 * Delayed task that snaps the wheel to the nearest item after a fling animation has had time to
 * run.
 */
package com.renbevik.ssms.ui.settings.widget.wheel;

class WheelScrollRunnable implements Runnable
{
    final WheelView owner;

    WheelScrollRunnable(WheelView owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.scrollToCenter();
    }
}
