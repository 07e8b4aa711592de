/*
 * Turns the comment list held in a ClubAddCommentMobil into rows of the club_comment layout, each
 * showing avatar, nickname, time difference, text and a good or bad icon. Every count and row read
 * goes through cList.getClubCommentList(), so the adapter always reflects that list's current
 * content.
 */
package com.belnelin.sports.club.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnelin.sports.R;
import com.belnelin.sports.club.mobile.ClubAddCommentMobil;
import com.belnelin.sports.util.ImageLoaderOption;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ClubCommentAdapter extends BaseAdapter{

	/**
	 * Read on every call, so it must be non-null and return a non-null comment list whenever the
	 * list view asks for rows.
	 */
	ClubAddCommentMobil cList;
	Context ct;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	public ClubCommentAdapter(Context ct,ClubAddCommentMobil cList) {
		this.ct = ct;
		this.cList = cList;
	}
	@Override
	public int getCount() {
		return cList.getClubCommentList().size();
	}

	@Override
	public Object getItem(int position) {
		return cList.getClubCommentList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// Row views are looked up once per inflated view and cached in its tag; a recycled
		// convertView reuses its stored holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(ct).inflate(R.layout.club_comment, null);
			holder.head = (ImageView) convertView.findViewById(R.id.iv_touxiang_commenet_more);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name_pinglun_commenet_more);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time_pinglun_comment_more);
			holder.comment = (TextView) convertView.findViewById(R.id.tv_content_pinglun);
			holder.iv_start = (ImageView) convertView.findViewById(R.id.iv_comment_start);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.comment.setText(cList.getClubCommentList().get(position).getContent());
		holder.time.setText(cList.getClubCommentList().get(position).getTimeDif());
		holder.name.setText(cList.getClubCommentList().get(position).getNickname());
		// Sets imageLoader and options on each row; both fields stay null until the first row is
		// drawn.
		settingLoadImage();
		imageLoader.displayImage(cList.getClubCommentList().get(position).getPicPath(), holder.head, options);
		// Status 0 shows the bad icon and 1 the good icon; any other value leaves the background
		// untouched, so a recycled row keeps the icon of the row it last showed.
		switch (cList.getClubCommentList().get(position).getStatus()) {
		case 0:
			holder.iv_start.setBackgroundResource(R.drawable.evaluation_bad);
			break;
		case 1:
			holder.iv_start.setBackgroundResource(R.drawable.evaluation_good);
			break;
		}
		return convertView;
	}
	
	private void settingLoadImage() {
		imageLoader = ImageLoader.getInstance();
		options = ImageLoaderOption.build(R.drawable.logoinfo);
	}
	private class ViewHolder{
		ImageView head;
		TextView name;
		TextView time;
		TextView comment;
		ImageView iv_start;
	}
}
