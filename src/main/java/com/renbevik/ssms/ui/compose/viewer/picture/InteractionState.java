package com.renbevik.ssms.ui.compose.viewer.picture;

/**
 * Static, so one value is shared by every picture handler.
 */
public class InteractionState
{

    // whether touch zoom or drag is going on
    public static boolean interacting = false;

}
