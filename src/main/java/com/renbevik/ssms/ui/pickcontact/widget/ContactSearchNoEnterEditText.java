/*
 * Shows a list of phone numbers as contact chips in an edit box. addItem, removeItem and
 * clearItems change only the items list. The text changes when showItemsAsChips or
 * showItemsWithPhoneticChips rebuilds it, turning each number into an ImageSpan drawn by
 * buildChipBitmap. The two show methods differ only in where each chip's name comes from.
 */
package com.renbevik.ssms.ui.pickcontact.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import com.renbevik.ssms.R;
import com.renbevik.ssms.enterprise.EnterpriseContactData;
import com.renbevik.ssms.utils.ContactUtils2;
import com.renbevik.ssms.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ContactSearchNoEnterEditText extends EditText
{
	private Context context;
	
	/**
	 * Numbers to show, in order; the show methods cast each element to String, and duplicate
	 * entries produce repeated chips.
	 */
	private List items = new ArrayList();

	public ContactSearchNoEnterEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
	}
	
	/**
	 * Same layout as in ContactSearchEditText: a scaled round portrait from the getPhoneLabel file
	 * or a default drawable, and the name centred when narrower than the chip. It also adds
	 * spaceWidth of transparent room on the right.
	 */
	private Bitmap buildChipBitmap(String name, String keyno)
	{
		
		Resources resources = context.getResources();
		Bitmap bitmap = null;
		String label = ContactUtils2.getPhoneLabel(keyno);
		if (!StringUtils.isEmpty(label) && (new File(label)).exists()) {
			bitmap = BitmapFactory.decodeFile(label);
		}
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(resources, R.drawable.mx_default_portrait_72);
		}

		// chip 背景
		int imgWidth = resources.getDimensionPixelSize(R.dimen.pick_contact_selected_portrait_width);
		int imgHeight = resources.getDimensionPixelSize(R.dimen.pick_contact_selected_portrait_height);
		int textY = resources.getDimensionPixelSize(R.dimen.pick_contact_selected_portrait_text_y);
		// 头像
		int portraitWidth = resources.getDimensionPixelSize(R.dimen.pick_contact_selected_portrait_width);
		int spaceWidth = resources.getDimensionPixelSize(R.dimen.pick_contact_selected_portrait_space);
		// 把位图换成圆形
		bitmap = Bitmap.createScaledBitmap(bitmap, resources.getDimensionPixelSize(R.dimen.pick_contact_selected_portrait_width), resources.getDimensionPixelSize(R.dimen.pick_contact_selected_portrait_width), true);
		bitmap = cropToCircle(bitmap, portraitWidth, portraitWidth);
		// 宽度加上间隔
		// 背景
		Bitmap newChip = Bitmap.createBitmap(imgWidth, imgHeight, Bitmap.Config.ARGB_8888);
		Bitmap finalChip = Bitmap.createBitmap(imgWidth + spaceWidth, imgHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(newChip);
		Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(Color.rgb(0x4d, 0x4d, 0x4d));
		mPaint.setTextSize(resources.getDimensionPixelSize(R.dimen.pick_contact_selected_portrait_text_size));
		int nameX = 0;
		float nameWidth = mPaint.measureText(name);
		if (nameWidth < imgWidth) {
			nameX = (imgWidth - (int) nameWidth) / 2;
		}

		canvas.drawBitmap(bitmap, 0, 0, null);

		canvas.drawText(name, nameX, textY, mPaint);

		canvas = new Canvas(finalChip);
		canvas.drawBitmap(newChip, 0, 0, null);

		return finalChip;
	}

	/**
	 * The ImageSpan draws the chip in place of the characters from start to end, bottom-aligned;
	 * the exclusive flags keep text typed at either edge out of the span.
	 */
	private void setChipSpan(SpannableStringBuilder ssb, int start, int end,
			String name, String keyno)
	{
		Bitmap bm = buildChipBitmap(name, keyno);

		ssb.setSpan(new ImageSpan(getContext(), bm, ImageSpan.ALIGN_BOTTOM),
				start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/**
	 * The oval is drawn first so that SRC_IN keeps only the bitmap pixels inside it; equal sizes
	 * give a circle.
	 */
	public Bitmap cropToCircle(Bitmap bitmap, int output, int copperWidth)
	{
		// 按给定尺寸把位图裁剪成圆形
		Bitmap dstImage = Bitmap.createBitmap(copperWidth, output, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(dstImage);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect src = new Rect(0, 0, output, copperWidth);
		RectF dst = new RectF(src);
		canvas.drawOval(dst, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
		return dstImage;
	}
	

	public void clearItems(){
		items.clear();
	}
	
	public void addItem(String item){
		items.add(item);
	}
	
	/**
	 * Numbers are appended back to back with no separator, and each chip covers exactly its
	 * number. For example, items "138" and "13900" give "13813900" with chips [0,3) and [3,8) and
	 * the cursor at 8. An empty list clears the text and puts the cursor at 0.
	 */
	public void showItemsAsChips(){
		final SpannableStringBuilder ssb = new SpannableStringBuilder();
		int matchIndex = 0;
		for(Object item : items){
			final String keyno = (String)item;
			final String name = ContactUtils2.getContactName(keyno);
			final int start = matchIndex;
			final int end = matchIndex + keyno.length();
			ssb.append(keyno);
			setChipSpan(ssb, start, end, name, keyno);
			matchIndex = end;
		}
		if(matchIndex == 0){
			setText("");
		}else{
			setText(ssb);
		}
		setSelection(matchIndex);
	}
	
	/**
	 * List.remove drops only the first equal entry, so each call removes one duplicate.
	 */
	public void removeItem(String item){
		items.remove(item);
	}
	
	/**
	 * Same as showItemsAsChips, except that names come from EnterpriseContactData.resolveName.
	 */
	public void showItemsWithPhoneticChips(){
		final SpannableStringBuilder ssb = new SpannableStringBuilder();
		int matchIndex = 0;
		for(Object item : items){
			final String keyno = (String)item;
			final String name = EnterpriseContactData.resolveName(keyno);
			final int start = matchIndex;
			final int end = matchIndex + keyno.length();
			ssb.append(keyno);
			setChipSpan(ssb, start, end, name, keyno);
			matchIndex = end;
		}
		if(matchIndex == 0){
			setText("");
		}else{
			setText(ssb);
		}
		setSelection(matchIndex);
	}
}
