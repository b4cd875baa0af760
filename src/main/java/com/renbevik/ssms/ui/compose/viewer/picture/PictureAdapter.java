/*
 * Pager adapter that builds one page for each picture source in the list. Each page inflates an
 * image view showing a loading placeholder and wraps it in a touch handler with pan and zoom off.
 * It then starts a PictureLoadTask that is stored as the page's tag. destroyItem reads that tag
 * back to release the task before removing the page, so every page view must carry its task.
 */
package com.renbevik.ssms.ui.compose.viewer.picture;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevik.ssms.R;

import java.util.List;

public class PictureAdapter extends PagerAdapter implements PictureViewListener
{
	private Context context;
	private List items = null;

	public PictureAdapter(Context context, List items)
	{
		this.context = context;
		this.items = items;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		View view = LayoutInflater.from(context).inflate(R.layout.pager_imageview_layout, null);
		ImageView iv = (ImageView) view.findViewById(R.id.pager_imageView);
		TextView tv = (TextView) view.findViewById(R.id.pager_textView);
		iv.setImageResource(R.drawable.mx_default_loading_picture);
		// The context is cast to LongPressListener, so the context passed in must implement it, as
		// PictureViewActivity does.
		PictureTouchHandler pth = new PictureTouchHandler(iv, (LongPressListener) context);

		pth.setListener(this);
		// Pan and zoom stay off until a bitmap has been shown.
		pth.setPanEnabled(false);
		pth.setScaleEnabled(false);
		PictureLoadTask pvat = new PictureLoadTask(context, (PictureSource) items.get(position),
		        pth, tv);

		// The task is kept on the view so destroyItem and the activity can reach it and its touch
		// handler.
		view.setTag(pvat);
		pvat.position = position;
		pvat.execute(new Void[0]);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		((PictureLoadTask) ((View) object).getTag()).release();
		container.removeView((View) object);
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public void onImageClick()
	{

	}

	@Override
	public void onDoubleTapped()
	{

	}

	@Override
	public void onSingleTap()
	{
	}

	@Override
	public void onZoomStart()
	{

	}

	@Override
	public void onDragStart()
	{

	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		// Each page is keyed by its own view, which is what instantiateItem returns.
		return view == object;
	}
}
