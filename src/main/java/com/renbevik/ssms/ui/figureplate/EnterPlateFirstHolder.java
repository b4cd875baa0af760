/*
 * Marker-typed holder that only keeps a reference to the enter activity.
 */
package com.renbevik.ssms.ui.figureplate;

class EnterPlateFirstHolder implements FigurePlateMarker {
	final EnterFigurePlate activity;

	EnterPlateFirstHolder(EnterFigurePlate a) {
		activity = a;
	}
}
