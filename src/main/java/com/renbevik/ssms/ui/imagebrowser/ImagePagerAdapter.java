/*
 * Supplies the ViewPager's pages: each page inflates an image view and a tip text, attaches an
 * ImageTouchHandler and starts an ImageLoadTask, which it stores as the view's tag. Gesture events
 * from the touch handlers are forwarded to ImagePagerActivity to show or hide the title, so the
 * context must be that activity.
 */
package com.renbevik.ssms.ui.imagebrowser;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevik.ssms.R;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter implements ImageEventListener {
	List items = null;
	Context context;

	int mode = 0;

	public ImagePagerAdapter(Context context, List items, int mode) {
		this.context = context;
		this.items = items;
		this.mode = mode;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so an identity comparison is
		// enough.
		return view == object;
	}

	/**
	 * Cancels the page's load before removal so a late result does not update a detached view.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ImageLoadTask) ((View)object).getTag()).cancelLoad();
		container.removeView((View) object);
	}

	@Override
	public void onSingleTap() {
		((ImagePagerActivity) context).updateIndicator();
	}

	@Override
	public void onImageClick() {
		((ImagePagerActivity) context).updateIndicator();
	}

	@Override
	public void onZoomStart() {
		((ImagePagerActivity) context).setTitleVisibility(View.INVISIBLE);
	}

	@Override
	public void onDragStart() {
		((ImagePagerActivity) context).setTitleVisibility(View.INVISIBLE);

	}

	@Override
	public void onDoubleTap() {
		((ImagePagerActivity) context).setTitleVisibility(View.INVISIBLE);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = LayoutInflater.from(context).inflate(R.layout.pager_imageview_layout, null);
		ImageView image = (ImageView) view.findViewById(R.id.pager_imageView); 
		TextView tips_textview = (TextView)view.findViewById(R.id.pager_textView);
		// The placeholder stays until the task delivers the bitmap. Drag and zoom stay off until
		// then and are enabled by showBitmap or ImageLoadHandler.
		image.setImageResource(R.drawable.mx_default_loading_picture);

		ImageTouchHandler touchHandler = new ImageTouchHandler(image);
		touchHandler.setImageEventListener(this);
		touchHandler.setDragEnabled(false);
		touchHandler.setZoomEnabled(false);

		ImageLoadTask loadTask = new ImageLoadTask((ImageItem) items.get(position), touchHandler, tips_textview,mode);
		// The tag lets destroyItem and the activity's scroll callback reach this page's task and
		// touch handler.
		view.setTag(loadTask);
		// The task and its handler use position only in log output.
		loadTask.position = position;
		loadTask.execute(new Void[0]);

		container.addView(view);
		return view;
	}
}
