/*
 * Actions a figure-plate screen supplies; FigurePlateHandler calls removeFigure through this.
 */
package com.renbevik.ssms.ui.figureplate;

public interface FigurePlateControls {

	void removeFigure();

	void cancel();

	void showFlip();

	void clearInput();

	void deleteLastDigit();

}
