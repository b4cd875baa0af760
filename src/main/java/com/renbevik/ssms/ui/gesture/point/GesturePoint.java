/*
 * Holds one cell of the gesture grid: its bounds, derived centre, index and the ImageView whose
 * background shows its state. setState swaps among three drawable resources, which the set*Res
 * methods can replace. equals and hashCode compare only the bounds and the view.
 */
package com.renbevik.ssms.ui.gesture.point;

import android.widget.ImageView;

import com.renbevik.ssms.R;

public class GesturePoint {

	private int leftX;
	private int rightX;
	private int topY;
	private int bottomY;
	private int centerX;
	private int centerY;
	private int index;
	private int normalRes = R.drawable.mx_gesture_indicator_normal;
	private int pressedRes = R.drawable.mx_gesture_content_press;
	private int wrongRes = R.drawable.mx_gesture_content_wrong;
	private ImageView imageView;
	private int state;

	public GesturePoint(int leftX, int rightX, int topY, int bottomY,
			ImageView imageView, int index) {
		this.leftX = leftX;
		this.rightX = rightX;
		this.topY = topY;
		this.bottomY = bottomY;
		this.imageView = imageView;
		// Centres use integer division, so leftX 10 and rightX 25 give centerX 17. They are fixed
		// at construction and never recomputed.
		this.centerX = (leftX + rightX) / 2;
		this.centerY = (topY + bottomY) / 2;
		this.index = index;
	}

	public int getLeftX() {
		return leftX;
	}

	// 0 = normal, 1 = pressed, 2 = wrong
	public void setState(int state) {
		this.state = state;
		switch (state) {
		case 0:
			imageView.setBackgroundResource(normalRes);
			break;
		case 1:
			imageView.setBackgroundResource(pressedRes);
			break;
		case 2:
			imageView.setBackgroundResource(wrongRes);
			break;
		// Any other value is still stored in state but leaves the background unchanged.
		default:
			break;
		}
	}

	public int getRightX() {
		return rightX;
	}

	/**
	 * Changing a resource does not repaint; the new drawable only shows on the next setState call
	 * with that state.
	 */
	public void setNormalRes(int normalRes) {
		this.normalRes = normalRes;
	}

	public int getTopY() {
		return topY;
	}

	public void setPressedRes(int pressedRes) {
		this.pressedRes = pressedRes;
	}

	public int getBottomY() {
		return bottomY;
	}

	public void setWrongRes(int wrongRes) {
		this.wrongRes = wrongRes;
	}

	public int getCenterX() {
		return centerX;
	}

	public int getCenterY() {
		return centerY;
	}

	public int getState() {
		return state;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * Index, state, centres and resource ids are ignored, so two points with the same bounds and
	 * view are equal whatever their index.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null) {
			return false;
		}
		if (getClass() != o.getClass()) {
			return false;
		}
		GesturePoint other = (GesturePoint) o;
		if (bottomY != other.bottomY) {
			return false;
		}
		if (imageView == null) {
			if (other.imageView != null) {
				return false;
			}
		} else if (!imageView.equals(other.imageView)) {
			return false;
		}
		if (leftX != other.leftX) {
			return false;
		}
		if (rightX != other.rightX) {
			return false;
		}
		if (topY != other.topY) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Mixes the same five fields that equals compares, so equal points always hash alike.
		final int prime = 31;
		int result = 1;
		result = prime * result + bottomY;
		result = prime * result + ((imageView == null) ? 0 : imageView.hashCode());
		result = prime * result + leftX;
		result = prime * result + rightX;
		result = prime * result + topY;
		return result;
	}

	@Override
	public String toString() {
		// Prints only the four bounds; index, state and centres are left out.
		return "Point [leftX=" + leftX + ", rightX=" + rightX + ", topY=" + topY + ", bottomY="
				+ bottomY + "]";
	}

}
