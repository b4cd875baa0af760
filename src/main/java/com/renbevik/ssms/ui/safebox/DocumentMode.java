/*
 * Screen modes; DocumentActivity reads one by ordinal from its "mode" extra.
 */
package com.renbevik.ssms.ui.safebox;

public enum DocumentMode {
    DefaultMode,
    EditMode,
    PickMode
}
