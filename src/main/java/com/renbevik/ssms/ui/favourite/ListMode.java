package com.renbevik.ssms.ui.favourite;

/**
 * Display modes of a favourites list: normal, editing or picking.
 */
enum ListMode
{
	DefaultMode, EditMode, PickMode
}
