/*
 * Value object for one scroll move: X and Y distances, an optional final X and a fixed duration of
 * 250, built through the static create factories.
 */
package com.renbevik.ssms.ui.settings.widget.wheel.scroll;

public class ScrollStep {
	public static ScrollStep create(int distanceX, int distanceY) {
		ScrollStep scrollStep = new ScrollStep();
		scrollStep.setDistanceX(distanceX);
		scrollStep.setDistanceY(distanceY);
		return scrollStep;
	}

	public static ScrollStep create(int distanceX, int distanceY, int finalCoord) {
		ScrollStep scrollStep = new ScrollStep();
		scrollStep.setDistanceX(distanceX);
		scrollStep.setDistanceY(distanceY);
		return scrollStep;
	}

	private int distanceX;
	private int distanceY;
	/**
	 * Integer.MAX_VALUE marks that no final X is set, and hasFinalX tests for that marker, so a
	 * real coordinate must never equal it.
	 */
	private int finalX = Integer.MAX_VALUE;
	private int finalY;
	private int duration = 250;

	public int getDistanceX() {
		return distanceX;
	}

	public void setDistanceX(int distanceX) {
		this.distanceX = distanceX;
	}

	public int getDistanceY() {
		return distanceY;
	}

	public void setDistanceY(int distanceY) {
		this.distanceY = distanceY;
	}

	public int getFinalX() {
		return finalX;
	}

	public int getFinalY() {
		return finalY;
	}

	public int getDuration() {
		return duration;
	}

	public boolean hasFinalX() {
		return finalX != Integer.MAX_VALUE;
	}

	@Override
	public String toString() {
		return "Step [distanceX=" + distanceX + ", distanceY=" + distanceY + ", finalX=" + finalX + ", finalY=" + finalY
				+ ", duration=" + duration + "]";
	}
}
