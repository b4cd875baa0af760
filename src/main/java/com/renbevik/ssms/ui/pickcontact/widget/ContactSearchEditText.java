/*
 * Shows phone numbers in an edit box as contact chips. formatTokens splits the text at each TOKEN
 * and resolves every number to a name, from a given ContactItem list or from ContactDao. It then
 * covers the number plus its separator with an ImageSpan whose bitmap buildChipBitmap draws from a
 * round portrait and the name. onSelectionChanged moves a cursor placed before the last separator
 * to just after it.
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
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import com.renbevik.ssms.R;
import com.renbevik.ssms.conversation.ConversationItem;
import com.renbevik.ssms.dao.ContactDao;
import com.renbevik.ssms.enterprise.ContactItem;
import com.renbevik.ssms.utils.ContactUtils2;
import com.renbevik.ssms.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ContactSearchEditText extends EditText
{
	Context context;
	
	/**
	 * Text seen by the previous formatTokens call; when the text is unchanged, the next call
	 * returns early.
	 */
	String lastText = "";

	public ContactSearchEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
	}
	
	/**
	 * The portrait is the image file named by getPhoneLabel when that file exists, otherwise a
	 * default drawable. It is scaled, cut to a circle and drawn at the top-left, with the name in
	 * grey at baseline textY. finalChip adds spaceWidth of transparent room on the right to space
	 * neighbouring chips.
	 */
	private Bitmap buildChipBitmap(int resId, String name, String keyno)
	{
		
		Resources resources = context.getResources();
		Bitmap bitmap = null;
		String label = ContactUtils2.getPhoneLabel(keyno);
		if (!StringUtils.isEmpty(label) && (new File(label)).exists()) {
			bitmap = BitmapFactory.decodeFile(label);
		}
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(resources, R.drawable.mh_default_portrait_blue);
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
		// For example, a chip width of 60 and a name width of 40 give nameX 10; wider names start
		// at 0 and are clipped at the right edge.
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
		Bitmap bm = buildChipBitmap(R.drawable.mh_contact_bg, name, keyno);

		ssb.setSpan(new ImageSpan(getContext(), bm, ImageSpan.ALIGN_BOTTOM),
				start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/**
	 * Fills an anti-aliased oval, then draws the bitmap with SRC_IN so only pixels inside the oval
	 * remain and the corners stay transparent; callers pass equal sizes, which gives a circle.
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

	/**
	 * Does nothing unless the text changed and ends with TOKEN, so a number still being typed is
	 * left alone. When contactItems is not null, it must hold ContactItem objects.
	 */
	public void formatTokens(final List contactItems)
	{
		Editable source = getText();
		int curCursorPos = this.getSelectionStart();
		final String text = source.toString(); 
		if(lastText.equals(text)){
			return;
		}else{
			lastText = text;
		}
		if(!text.endsWith(TOKEN)){
			return;
		}
		
		SpannableStringBuilder ssb = new SpannableStringBuilder(source);
		
		
		// 每个 TOKEN 之前的号码显示为带头像和名字的图片
		int matchIndex = 0;
		while (matchIndex < text.length())
		{
			int start = text.indexOf(TOKEN, matchIndex);
			// indexOf returns -1 once no separator remains, which is below matchIndex and ends the
			// loop.
			if (start < matchIndex)
			{
				break;
			}
			int end = start + TOKEN.length();
		
			// For example, "138flk_c_s;139flk_c_s;" yields keyno "138" with a chip over [0,11),
			// then "139" with a chip over [11,22).
			String keyno = text.substring(matchIndex, end - TOKEN.length());
			String ssmsContactId=keyno;
			String name = keyno;
			
			if (!StringUtils.isEmpty(keyno)) {
				
				// The first list item with an equal number supplies the name; without a list, the
				// first ConversationItem found by ContactDao does. With no match, the number
				// itself stays as the name.
				if(contactItems != null){
					for(Object item : contactItems){
						ContactItem ci = (ContactItem)item;
						if(ci.getNumber().equals(ssmsContactId)){
							name = ci.getName();
							break;
						}
					}
				}else {
					// 没有传入联系人列表时按号码查询
					final ArrayList<ConversationItem> contactList = ContactDao
							.findListByNumber(keyno);
					if (contactList != null && contactList.size() > 0) {
						for (ConversationItem cItem : contactList) {
							String cName = cItem.getName();
							name = cName;
							break;
						}
					}
				}
			}
			setChipSpan(ssb, matchIndex, end, name, keyno);

			matchIndex = end;
		}
		// ssb holds the same characters as before, so the cursor position saved on entry is still
		// in range when restored.
		setText(ssb);
		
		
		//set selection
		setSelection(curCursorPos);
	}
	
	/**
	 * Separator written after every number; each chip spans a number plus these eight characters.
	 */
	public static final String TOKEN = "flk_c_s;";


	/**
	 * A cursor past the start of the last separator stays, collapsed to selStart; an earlier one
	 * jumps just past that separator. For example, in "138flk_c_s;45" cursor 2 goes to 11 and
	 * cursor 12 stays.
	 */
	@Override
	protected void onSelectionChanged(int selStart, int selEnd)
	{
		String text = getText().toString();

		int lastPos = text.lastIndexOf(TOKEN);
		if (selStart > lastPos)
		{
			setSelection(selStart);
		}
		else
		{
			if (lastPos > 0)
				setSelection(lastPos + TOKEN.length());
		}
	}
	
	
}
