/*
 * Lists the three modes of the photos screen: default, edit and pick.
 */
package com.renbevik.ssms.ui.favourite;

enum FavouritePhotosMode {
	DefaultMode, EditMode, PickMode;
}
