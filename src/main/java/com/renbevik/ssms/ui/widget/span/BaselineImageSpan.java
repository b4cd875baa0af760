/*
 * Image span that draws its drawable with the bottom edge on the line bottom. Under baseline
 * alignment it lifts the drawable by the font descent when the text contains any letter or digit.
 */
package com.renbevik.ssms.ui.widget.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class BaselineImageSpan extends ImageSpan
{
    public BaselineImageSpan(Drawable d, int verticalAlignment)
    {
        super(d, verticalAlignment);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
            int start, int end, float x, 
            int top, int y, int bottom, Paint paint) 
    {
        Drawable d = getDrawable();
        canvas.save();
        // Offset that puts the drawable's bottom edge on the line bottom, e.g. line bottom 40 and
        // bounds bottom 28 give a top of 12.
        int xAdditionalTop = bottom - d.getBounds().bottom;
        if(mVerticalAlignment == ALIGN_BASELINE)
        {
        	boolean firstLetterIsDigit = false;
        	int textLength = text.length();
        	// Stops at the first letter or digit anywhere in the text; text made only of symbols
        	// or spaces leaves the flag false.
        	for (int i=0;i<textLength;i++) {
        		char c = text.charAt(i);
        		if (Character.isLetterOrDigit(c)) {
        			firstLetterIsDigit = true;
        			break;
        		}
        	}
        	
        	if (firstLetterIsDigit) {
        		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        		// Subtracting the descent moves the drawable's bottom from the line bottom up to
        		// about the baseline.
        		xAdditionalTop -= fm.descent;
        	}        	
        }
        canvas.translate(x, xAdditionalTop);
        d.draw(canvas);
        canvas.restore();
    }
}
