/*
 * Static holder that stores any object passed in as a raw List.
 */
package com.renbevik.ssms.ui.compose.viewer.picture;

import java.util.List;

public class PictureListHolder
{
    public static List items = null;
    
    
    public static void setItems(Object in)
    {
        // A non-List argument throws ClassCastException here; null is stored as null.
        items = (List)in;
    }
}
