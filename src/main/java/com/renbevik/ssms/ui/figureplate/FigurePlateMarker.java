/*
 * Empty type tag; the EnterPlate holder classes implement it.
 */
package com.renbevik.ssms.ui.figureplate;

public interface FigurePlateMarker {
}
