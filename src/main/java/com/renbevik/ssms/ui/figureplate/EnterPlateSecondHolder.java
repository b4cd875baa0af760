/*
 * Marker-typed holder that only keeps a reference to the enter activity.
 */
package com.renbevik.ssms.ui.figureplate;

class EnterPlateSecondHolder implements FigurePlateMarker {
	final EnterFigurePlate activity;

	EnterPlateSecondHolder(EnterFigurePlate a) {
		activity = a;
	}
}
