/*
 * Marker-typed holder whose sole state is the enter activity it belongs to.
 */
package com.renbevik.ssms.ui.figureplate;

class EnterPlateThirdHolder implements FigurePlateMarker {
	final EnterFigurePlate activity;

	EnterPlateThirdHolder(EnterFigurePlate a) {
		activity = a;
	}
}
