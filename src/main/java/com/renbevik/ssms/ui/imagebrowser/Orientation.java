/*
 * Image shape, compared by ordinal: landscape when width is at least height.
 */
package com.renbevik.ssms.ui.imagebrowser;

enum Orientation {
	landscape, vertical;
}
