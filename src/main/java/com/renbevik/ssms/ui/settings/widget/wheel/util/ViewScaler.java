/*
 * Scales views laid out on a 1080 by 1800 design canvas to the real screen. When the class loads,
 * it computes per-axis factors and one uniform factor from the display metrics, and also reads
 * density and rotation. The scale methods multiply layout size, padding, margins and text size of
 * a single view or a whole tree by these factors. Views tagged "ignoreSize" or "strict_mode" get
 * special handling. Each pass multiplies the current values, so scaling the same view twice
 * compounds.
 */
package com.renbevik.ssms.ui.settings.widget.wheel.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.renbevik.ssms.SSMSApplication;

public class ViewScaler {
	private static final String TAG = ViewScaler.class.getSimpleName();
	private static float density = 1.0f;

	static {
		// The scale fields must be set before any scale method runs; the static fields declared
		// below have no initializers, so these assignments are not overwritten when those
		// declarations are reached.
		initScreenScale();
		initDensity();
		initWindowRotation();
	}

	public static int getScreenWidth() {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		// Reads the application-wide metrics through the SSMSApplication instance, which must
		// exist before this class loads.
		displaymetrics = SSMSApplication.instance.getApplicationContext().getResources().getDisplayMetrics();
		final int width = displaymetrics == null ? 0 : displaymetrics.widthPixels;
		return width;
	}

	public static int getScreenHeight() {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		displaymetrics = SSMSApplication.instance.getApplicationContext().getResources().getDisplayMetrics();
		final int height = displaymetrics == null ? 0 : displaymetrics.heightPixels;
		return height;
	}

	public static void initDensity() {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		displaymetrics = SSMSApplication.instance.getApplicationContext().getResources().getDisplayMetrics();
		if (displaymetrics != null) {
			density = displaymetrics.density;
		}
	}

	public static void initWindowRotation() {
		WindowManager windowManager = (WindowManager) SSMSApplication.instance.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		// Captured once at class load, so later rotation changes do not update it.
		windowRotation = windowManager.getDefaultDisplay().getRotation();
		DebugLog.log(TAG, "computeWindowRotation rotation : " + windowRotation);
	}

	public static void initScreenScale() {
		// Design resolution the layouts are scaled from
		final int canvasWidth = 1080;
		final int canvasLength = 1800;

		int screenWidth = getScreenWidth();
		int screenHeight = getScreenHeight();

		// Without metrics the method returns early and the scale fields keep their defaults.
		if (screenWidth == 0 || screenHeight == 0)
			return;

		int resolutionWidth = canvasWidth;
		int resolutionHeight = canvasLength;

		// Landscape screens swap the canvas axes so that width is compared with width.
		if (screenWidth <= screenHeight) {
			resolutionWidth = canvasWidth;
			resolutionHeight = canvasLength;
		} else {
			resolutionWidth = canvasLength;
			resolutionHeight = canvasWidth;
		}


		widthScale = (float) screenWidth / resolutionWidth;
		heightScale = (float) screenHeight / resolutionHeight;
		// The uniform scale follows the axis that would overflow. Portrait 720x1280: widthScale
		// 0.667, heightScale 0.711, and 1280/720 = 1.78 >= 1800/1080 = 1.67, so scale is 0.667. In
		// landscape the height-to-width ratio is below 1, so heightScale is always chosen:
		// 1920x1080 gives 1.0.
		scale = ((float) screenHeight / (float) screenWidth >= ((float) canvasLength / (float) canvasWidth) ? widthScale
				: heightScale);
	}

	public static float widthScale;

	public static float heightScale;

	public static float scale;

	public static int windowRotation;

	public static int scalePixel(float pixelUnScaled) {
		// Truncates toward zero: 25 at scale 0.667 gives 16.
		return (int) (pixelUnScaled * scale);
	}

	public static boolean scaleLayoutSize(View v, float xscale, float yscale) {
		if (v == null) {
			return false;
		}

		boolean flag = true;
		Object obj = v.getTag();
		// The "ignoreSize" tag skips only size here; scaleView still scales the padding and
		// margins of such a view.
		if (obj instanceof String && "ignoreSize".equals((String) obj)) {
			return true;
		}

		ViewGroup.LayoutParams layoutParams = v.getLayoutParams();

		if (layoutParams != null) {
			int width = layoutParams.width;
			int height = layoutParams.height;
			// MATCH_PARENT and WRAP_CONTENT are negative sentinel values and must not be
			// multiplied.
			if (layoutParams.width != ViewGroup.LayoutParams.MATCH_PARENT && layoutParams.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
				width = (int) ((float) layoutParams.width * xscale);
				// A result of 0 or 1 is discarded, so tiny sizes keep their value: width 1 at
				// scale 0.667 stays 1.
				if (width > 1) {
					layoutParams.width = width;
				}
			}
			if (layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT && layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
				height = (int) ((float) layoutParams.height * yscale);
				if (height > 1) {
					layoutParams.height = height;
				}
			}
			// Reassigning the params makes the view request a new layout.
			v.setLayoutParams(layoutParams);
		}
		return flag;
	}

	public static boolean scaleView(View v, float xscale, float yscale) {
		if (v == null) {
			return false;
		}
		boolean flag = true;
		scaleLayoutSize(v, xscale, yscale);
		// These two use the global widthScale and heightScale, not the xscale and yscale passed
		// in, so only layout size follows the arguments.
		scalePadding(v);
		scaleMargin(v);
		if (v instanceof TextView) {
			scaleTextSize((TextView) v);
		}
		return flag;
	}

	public static boolean scaleView(View v) {
		// Width uses widthScale, but height uses the uniform scale.
		return scaleView(v, widthScale, scale);
	}

	public static boolean scaleTextSize(TextView textView) {
		if (textView == null) {
			return false;
		}

		boolean flag = true;
		Object obj = textView.getTag();
		if (obj instanceof String && "ignoreSize".equals((String) obj)) {
			return flag;
		}
		float textSize = textView.getTextSize();
		// getTextSize is in pixels, so the result is set as pixels and density is not applied a
		// second time: 48 px at scale 0.667 becomes 32 px.
		textSize = textSize * scale;
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		return flag;
	}

	public static boolean scalePadding(View v, float leftScale, float topScale) {
		if (v == null) {
			return false;
		}

		boolean flag = true;
		int leftPadding = v.getPaddingLeft();
		int rightPadding = v.getPaddingRight();
		int topPadding = v.getPaddingTop();
		int bottomPadding = v.getPaddingBottom();
		// Horizontal padding uses the first factor and vertical padding the second; results
		// truncate.
		v.setPadding((int) ((float) leftPadding * leftScale), (int) ((float) topPadding * topScale),
				(int) ((float) rightPadding * leftScale), (int) ((float) bottomPadding * topScale));

		return flag;
	}

	public static boolean scalePadding(View v) {
		return scalePadding(v, widthScale, heightScale);
	}

	public static void scaleMargin(View v, float leftScale, float topScale) {
		ViewGroup.MarginLayoutParams marginLayoutParams = null;
		try {
			// Layout params that are absent, or are not MarginLayoutParams, leave the margins
			// untouched.
			marginLayoutParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
			if (marginLayoutParams == null) {
				return;
			}
		} catch (ClassCastException e) {
			return;
		}
		marginLayoutParams.setMargins((int) ((float) marginLayoutParams.leftMargin * leftScale),
				(int) ((float) marginLayoutParams.topMargin * topScale),
				(int) ((float) marginLayoutParams.rightMargin * leftScale),
				(int) ((float) marginLayoutParams.bottomMargin * topScale));

		v.setLayoutParams(marginLayoutParams);
	}

	public static void scaleMargin(View v) {
		scaleMargin(v, widthScale, heightScale);
	}

	private static boolean isStrictMode(View v) {
		Object obj = v.getTag();
		if (obj != null) {
			// Any tag is compared by its string form, so a non-String tag whose toString is
			// "strict_mode" also counts.
			String tag = String.valueOf(obj);
			if ("strict_mode".equals(tag))
				return true;
		}

		return false;
	}

	private static boolean scaleTree(View v, float widthScale, float heightScale) {
		if (v == null)
			return false;
		boolean canScaled = true;
		if (isStrictMode(v)) {
			// A strict subtree is scaled uniformly by scale on both axes through scaleAllViews,
			// and its descendants are not checked for "strict_mode" again.
			canScaled = scaleAllViews(v, ViewScaler.scale, ViewScaler.scale);
		} else {
			// Non-strict views take the passed factors for size only; each child is then handled
			// recursively, so strict tags further down still apply.
			scaleView(v, widthScale, heightScale);
			if (v instanceof ViewGroup) {
				ViewGroup vg = (ViewGroup) v;
				int len = vg.getChildCount();
				for (int i = 0; i < len; i++) {
					View child = vg.getChildAt(i);
					scaleTree(child, widthScale, heightScale);
				}
			}
		}
		return canScaled;
	}
	
    
    public static boolean scaleViewTree(View v) {
        // Uses the uniform scale on both axes so the tree keeps its proportions.
        return scaleTree(v, ViewScaler.scale, ViewScaler.scale);
    }
    

	private static boolean scaleAllViews(View v, float widthScale, float heightScale) {

		if (v == null)
			return false;
		boolean canScaled = true;
		scaleViewFull(v, widthScale, heightScale);
		if (v instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) v;
			int len = vg.getChildCount();
			for (int i = 0; i < len; i++) {
				View child = vg.getChildAt(i);
				scaleAllViews(child, widthScale, heightScale);
			}
		} else {
			canScaled = true;
		}
		return canScaled;
	}

	public static boolean scaleViewFull(View v, float widthScale, float heightScale) {
		if (v == null)
			return false;
		boolean canScaled = true;
		// Unlike scaleView, every measure here uses the passed factors.
		scaleLayoutSize(v, widthScale, heightScale);
		scalePadding(v, widthScale, heightScale);
		scaleMargin(v, widthScale, heightScale);
		if (v instanceof TextView) {
			scaleTextSize((TextView) v);
		}
		return canScaled;
	}
}
