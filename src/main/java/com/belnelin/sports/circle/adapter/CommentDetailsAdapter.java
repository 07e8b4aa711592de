/*
 * Binds the replies under one circle message into rows showing each reply's nickname, time, text
 * and avatar. Rows are inflated only when no recycled view is given, and their child views are
 * kept in a ViewHolder tag for reuse. The image loader and its options are not set in the
 * constructor; getView fetches them through settingLoadImage on every bind, just before the avatar
 * load.
 */
package com.belnelin.sports.circle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnelin.sports.R;
import com.belnelin.sports.circle.mobile.CircleMsgMobile;
import com.belnelin.sports.util.ImageLoaderOption;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CommentDetailsAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Parent message passed in by the caller; getView reads only replyList.
	 */
	CircleMsgMobile cm;

	List<CircleMsgMobile> replyList;
	ImageLoader imageLoader;
	DisplayImageOptions options;

	public CommentDetailsAdapter(Context context, CircleMsgMobile cm,
			List<CircleMsgMobile> replyList) {
		this.context = context;
		this.cm = cm;
		this.replyList = replyList;

	}

	@Override
	public int getCount() {
		return replyList.size();
	}

	@Override
	public Object getItem(int position) {
		return replyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, not reply ids, so they shift if replies are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.circle_commentdetails_adapter, null);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.textView122);
			viewHolder.tv_date = (TextView) convertView
					.findViewById(R.id.date_xiangqingitem);
			viewHolder.tv_content = (TextView) convertView
					.findViewById(R.id.pinglun_xqitem);
			viewHolder.head = (ImageView) convertView
					.findViewById(R.id.imageView1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Each text field is set on every bind so a recycled row shows none of its previous reply.
		viewHolder.tv_name.setText(replyList.get(position).getNickname());
		viewHolder.tv_date.setText(replyList.get(position).getCreateTime());
		viewHolder.tv_content.setText(replyList.get(position).getContent());
		// Must run before displayImage: imageLoader and options stay null until the first call
		// here.
		settingLoadImage();
		imageLoader.displayImage(replyList.get(position)
				.getPicPath(), viewHolder.head, options);
		return convertView;
	}

	static class ViewHolder {
		TextView tv_name;
		TextView tv_date;
		TextView tv_content;
		ImageView head;

	}

	/**
	 * Takes the shared loader instance and builds new options with logoinfo as the drawable
	 * argument each time it is called.
	 */
	private void settingLoadImage() {
		imageLoader = ImageLoader.getInstance();
		options = ImageLoaderOption.build(R.drawable.logoinfo);
	}
}
