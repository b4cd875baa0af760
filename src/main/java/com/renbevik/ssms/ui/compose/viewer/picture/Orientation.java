/*
 * Long-axis classification of a drawable, compared by ordinal in the touch handler.
 */
package com.renbevik.ssms.ui.compose.viewer.picture;

enum Orientation
{
    landscape, vertical;
}
