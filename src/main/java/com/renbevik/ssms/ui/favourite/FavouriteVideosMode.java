/*
 * Lists the three modes of the videos screen: default, edit and pick.
 */
package com.renbevik.ssms.ui.favourite;

enum FavouriteVideosMode {
	DefaultMode, EditMode, PickMode;
}
