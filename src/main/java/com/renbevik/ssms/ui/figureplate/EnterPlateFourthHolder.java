/*
 * Marker-typed holder whose sole state is the enter activity it belongs to.
 */
package com.renbevik.ssms.ui.figureplate;

class EnterPlateFourthHolder implements FigurePlateMarker {
	final EnterFigurePlate activity;

	EnterPlateFourthHolder(EnterFigurePlate a) {
		activity = a;
	}
}
