/*
 * Holds attribute id arrays, one per styleable component, plus index constants giving each
 * attribute's position in its array. An index named Component_attr must equal the position of that
 * attribute's id in the Component array, so inserting or reordering an entry means updating every
 * index after it.
 */
package com.renbevik.ssms;

// Styleable attribute id arrays and their indices.
public final class AttrIds
{
	/**
	 * AbsSpinner's only id is also the fourth entry of ListPreference, so AbsSpinner_entries (0)
	 * and ListPreference_entries (3) name the same id at different positions.
	 */
	public static final int[] AbsSpinner =
	{
			0x7f010006
	};

	public static final int[] CameraPreference =
	{
			0x7f010002
	};

	public static final int[] CircularImageView =
	{
			0x7f01000a,
			0x7f01000b,
			0x7f01000c,
			0x7f01000d,
			0x7f01000e,
			0x7f01000f,
			0x7f010010,
			0x7f010011
	};

	public static final int[] CircularImageViewStyle =
	{
			0x7f010012
	};

	public static final int[] Gallery =
	{
			0x7f01001b,
			0x7f01001d,
			0x7f01001e,
			0x7f01001f
	};

	/**
	 * IconIndicator and IconListPreference share their first id, so both icons indices are 0; only
	 * their second entries differ.
	 */
	public static final int[] IconIndicator =
	{
			0x7f010007,
			0x7f010008
	};

	public static final int[] IconListPreference =
	{
			0x7f010007,
			0x7f010009
	};

	public static final int[] ListPreference =
	{
			0x7f010003,
			0x7f010004,
			0x7f010005,
			0x7f010006
	};

	/**
	 * Entries are in ascending numeric order, while the index constants below are declared out of
	 * that order. For example, scrollbarStyle is index 0, and the two component-specific ids take
	 * the last positions, 21 and 22.
	 */
	public static final int[] StickyListHeadersListView =
	{
			0x0101007f,
			0x010100d5,
			0x010100d6,
			0x010100d7,
			0x010100d8,
			0x010100d9,
			0x010100de,
			0x010100e0,
			0x010100eb,
			0x010100fb,
			0x010100fc,
			0x010100fe,
			0x01010100,
			0x01010101,
			0x01010129,
			0x0101012a,
			0x0101012b,
			0x01010226,
			0x010102c1,
			0x01010335,
			0x010103a5,
			0x7f010000,
			0x7f010001
	};

	public static final int[] wheel =
	{
			0x7f010013,
			0x7f010014,
			0x7f010015,
			0x7f010016,
			0x7f010017,
			0x7f010018,
			0x7f010019
	};

	/**
	 * CircularImageView indices run from 0 to 7, one for each of the array's eight ids.
	 */
	public static final int CircularImageView_border = 0x00000000;

	public static final int CircularImageView_border_color = 0x00000001;

	public static final int CircularImageView_border_width = 0x00000002;

	public static final int CircularImageView_selector = 0x00000003;

	public static final int CircularImageView_selector_color = 0x00000004;

	public static final int CircularImageView_selector_stroke_color = 0x00000005;

	public static final int CircularImageView_selector_stroke_width = 0x00000006;

	public static final int CircularImageView_shadow = 0x00000007;

	public static final int CircularImageViewStyle_circularImageViewDefault = 0x00000000;

	/**
	 * Gallery indices 0 to 3 follow the four-entry array in order.
	 */
	public static final int Gallery_gravity = 0x00000000;

	public static final int Gallery_animationDuration = 0x00000001;

	public static final int Gallery_spacing = 0x00000002;

	public static final int Gallery_unselectedAlpha = 0x00000003;

	/**
	 * wheel indices 0 to 6 cover its seven ids in array order.
	 */
	public static final int wheel_lineSplitHeight = 0x00000000;

	public static final int wheel_textColorFirst = 0x00000001;

	public static final int wheel_textColorSecond = 0x00000002;

	public static final int wheel_textColorThird = 0x00000003;

	public static final int wheel_splitLineColor = 0x00000004;

	public static final int wheel_textSize = 0x00000005;

	public static final int wheel_textGravity = 0x00000006;

	/**
	 * Across these StickyListHeadersListView constants, each index from 0 to 22 appears exactly
	 * once, matching the array's 23 entries.
	 */
	public static final int StickyListHeadersListView_android_divider = 14;

	public static final int StickyListHeadersListView_android_dividerHeight = 15;

	public static final int StickyListHeadersListView_android_drawSelectorOnTop = 10;

	public static final int StickyListHeadersListView_android_listSelector = 9;

	public static final int StickyListHeadersListView_android_scrollingCache = 11;

	public static final int StickyListHeadersListView_android_transcriptMode = 12;

	public static final int StickyListHeadersListView_android_choiceMode = 16;

	public static final int StickyListHeadersListView_android_fastScrollEnabled = 17;

	public static final int StickyListHeadersListView_android_overScrollMode = 18;

	public static final int StickyListHeadersListView_android_fastScrollAlwaysVisible = 19;

	public static final int StickyListHeadersListView_android_requiresFadingEdge = 20;

	public static final int StickyListHeadersListView_android_cacheColorHint = 13;

	public static final int StickyListHeadersListView_android_padding = 1;

	public static final int StickyListHeadersListView_android_paddingLeft = 2;

	public static final int StickyListHeadersListView_android_paddingRight = 4;

	public static final int StickyListHeadersListView_android_paddingTop = 3;

	public static final int StickyListHeadersListView_android_paddingBottom = 5;

	public static final int StickyListHeadersListView_android_scrollbarStyle = 0;

	public static final int StickyListHeadersListView_android_scrollbars = 6;

	public static final int StickyListHeadersListView_android_fadingEdgeLength = 7;

	public static final int StickyListHeadersListView_android_clipToPadding = 8;

	public static final int StickyListHeadersListView_hasStickyHeaders = 21;

	public static final int StickyListHeadersListView_isDrawingListUnderStickyHeader = 22;

	/**
	 * IconListPreference and ListPreference indices follow array order: icons 0 and largeIcons 1,
	 * then key, defaultValue, entryValues and entries at 0 to 3.
	 */
	public static final int IconListPreference_icons = 0;

	public static final int IconListPreference_largeIcons = 1;

	public static final int ListPreference_key = 0;

	public static final int ListPreference_defaultValue = 1;

	public static final int ListPreference_entryValues = 2;

	public static final int ListPreference_entries = 3;

	public static final int AbsSpinner_entries = 0;

	public static final int IconIndicator_icons = 0;

	public static final int IconIndicator_modes = 1;

	/**
	 * CameraPreference has a single id, so its only index is 0.
	 */
	public static final int CameraPreference_title_camera = 0;
}
