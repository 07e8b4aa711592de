/*
 * Supplies list cells for goods rows held by bm.getRows(), each showing a picture, goods name and
 * price followed by 元. getView reuses cells through a ViewHolder kept in the view's tag, then
 * refreshes imageLoader and options through settingLoadImage before loading the row's picture.
 */
package com.belnelin.sports.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnelin.sports.R;
import com.belnelin.sports.mall.mobile.BeanMallMobile;
import com.belnelin.sports.util.ImageLoaderOption;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Adapter for the see-more list. Rows are MallGoodsMobile, and bm and its rows must be
 * non-null.
 */
public class SeeMoreAdapter extends BaseAdapter {
	
	Context ct;
	BeanMallMobile bm;
	/**
	 * Null until the first getView calls settingLoadImage.
	 */
	ImageLoader imageLoader;
	DisplayImageOptions options;
	
	public SeeMoreAdapter(Context ct, BeanMallMobile bm) {
		this.ct = ct;
		this.bm = bm;
	}
	
	@Override
	public int getCount() {
		return bm.getRows().size();
	}


	@Override
	public Object getItem(int position) {
		// Returns null rather than the row, so fetching an item through the adapter gives nothing;
		// item ids are plain positions.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Passing a null root means the root layout parameters of the item layout are not
			// applied.
			convertView = View.inflate(ct, R.layout.seemore_item, null);
			holder.miv1 = (ImageView) convertView.findViewById(R.id.im_mores_mall);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_type_mall_seemore);
			holder.tv_money = (TextView) convertView.findViewById(R.id.textView2_seemore_item);
			

			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Runs on every bind and sets the fields that the displayImage call below depends on.
		settingLoadImage();
		imageLoader.displayImage(bm.getRows().get(position).getPicPath(), holder.miv1, options);
		// A null goods value is shown as the text "null".
		holder.tv_name.setText(bm.getRows().get(position).getGoods()+"");
		// The price is shown as text with 元 appended directly after it, with no space.
		holder.tv_money.setText(bm.getRows().get(position).getPrice() + "元");
		
		return convertView;
	}
	
	private class ViewHolder{
		private ImageView miv1;
		private TextView tv_name;
		private TextView tv_money;
	}
	
	private void settingLoadImage() {
		imageLoader = ImageLoader.getInstance();
		options = ImageLoaderOption.build(R.drawable.logoinfo);
	}

}
