/*
 * Shows album images in a ViewPager, one inflated page per item, each with a UilMatrixImageView
 * and a percentage label. Images load through Universal Image Loader with memory-only caching,
 * RGB_565 bitmaps and exact scaling. The pager registers itself as the moving listener of each
 * page's image. While an image reports movement, the pager stops intercepting touches so the
 * gesture is not turned into a page swipe. The caller's single-tap listener is passed to each page
 * as it is created.
 */
package com.zaltero.pdfscan.views.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaltero.pdfscan.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.util.List;

public class UilAlbumViewPager extends ViewPager implements UilMatrixImageView.OnMovingListener {

	/**
	 * 是否正在缩放中
	 */
	private boolean moving = false;

	private UilMatrixImageView.OnSingleTapListener singleTapListener;
	DisplayImageOptions displayOptions;

	public UilAlbumViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);

		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(true);
		builder.cacheOnDisk(false);
		// RGB_565 uses two bytes per pixel and no alpha channel, half of ARGB_8888.
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		builder.imageScaleType(ImageScaleType.EXACTLY);
		builder.displayer(new SimpleBitmapDisplayer());
		displayOptions = builder.build();
	}

	/**
	 * 设置正在缩放以及缩放完成监听
	 */
	@Override
	public void onMovingStart() {
		moving = true;
	}
	@Override
	public void onMovingEnd() {
		moving = false;
	}

	/**
	 * 如果UilMatrixImageView正在缩放或移动，则禁止viewpager切换页面
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (moving) {
			// Returning false leaves the touch sequence to the child image.
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * 设置单击监听
	 */
	public void setnOnSingleTapListener(UilMatrixImageView.OnSingleTapListener singleTapListener) {
		// Only pages instantiated after this call receive the listener.
		this.singleTapListener = singleTapListener;
	}

	/**
	 * 
	 * 适配器
	 * 
	 */
	public class LocalViewPagerAdapter extends PagerAdapter {
		private List<AlbumItem> items;
		public LocalViewPagerAdapter(List<AlbumItem> items) {
			this.items = items;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages are not recycled: each position inflates a new view, and this removes it.
			container.removeView((View) object);
		}
		@Override
		public int getCount() {
			return items.size();
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = View.inflate(getContext(),
					R.layout.fx_photo2pdf_item_album_pager, null);
			container.addView(view);
			
			//获取控件
			UilMatrixImageView imageView = (UilMatrixImageView) view.findViewById(R.id.fx_photo2pdf_item__album_image);
			// These calls wire the new page's image back to this pager and to the current
			// single-tap listener.
			imageView.setOnMovingListener(UilAlbumViewPager.this);
			imageView.setOnSingleTapListener(singleTapListener);

            AlbumItem item = items.get(position);
			ImageLoader imageLoader = ImageLoader.getInstance();
			// Loading is asynchronous: pageListener gets completion, and a progress listener bound
			// to this page's view updates its label.
			imageLoader.displayImage(item.getImageUri(), new ImageViewAware(imageView),
					displayOptions, null, pageListener, new LoadProgressListener(view));
			return view;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, which loads
			// each image again.
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * 加载过程监听
	 * 
	 * 
	 */
	class LoadProgressListener implements ImageLoadingProgressListener {
		private View itemView = null;

		public LoadProgressListener(View itemView) {
			this.itemView = itemView;
		}

		@Override
		public void onProgressUpdate(String imageUri, View view, int current,
				int total) {
			TextView textview = (TextView) itemView
					.findViewById(R.id.fx_photo2pdf_item__album_current_procress);
			// Multiplying before dividing keeps the integer percentage: current 512 of total 2048
			// gives 51200/2048 = 25%.
			textview.setText((String.valueOf(current * 100 / total) + "%"));
			textview.bringToFront();
		}
	}

	ImageLoadingListener pageListener = new ImageLoadingListener() {
		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			view.setVisibility(View.VISIBLE);
			// Once loaded, the image is raised above its siblings, covering the progress label
			// that onProgressUpdate brought forward.
			view.getParent().bringChildToFront(view);
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {

		}
	};

}
