/*
 * Shows the comments held in one FindCoachCommentMobil as rows with a nickname, creation time,
 * content, avatar and a star rating. Row views are recycled through a ViewHolder kept in each
 * view's tag. Every count, item and bind call asks getCoachCommentList() again, so the rows always
 * follow the list that object currently returns.
 */
package com.belnelin.sports.findcoach.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnelin.sports.R;
import com.belnelin.sports.findcoach.mobile.FindCoachCommentMobil;
import com.belnelin.sports.util.ImageLoaderOption;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 更多的评论
 *
 */
public class MoreComment extends BaseAdapter {

	/**
	 * Adapter over the comment list held in one FindCoachCommentMobil. getCoachCommentList() must
	 * not be null.
	 */
	Context ct;
	/**
	 * Wrapper that holds the comment list; every adapter method goes through it rather than
	 * keeping its own copy of the list.
	 */
	FindCoachCommentMobil ccmlist;

	public MoreComment(Context ct, FindCoachCommentMobil coachCommentList) {
		this.ct = ct;
		this.ccmlist = coachCommentList;
	}

	@Override
	public int getCount() {
		return ccmlist.getCoachCommentList().size();
	}

	@Override
	public Object getItem(int position) {
		return ccmlist.getCoachCommentList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when nothing is recycled; otherwise the holder is read back
		// from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(ct, R.layout.more_comment_item, null);
			holder.miv = (ImageView) convertView.findViewById(R.id.iv_touxiang);
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_name_pinglun);
			holder.time = (TextView) convertView
					.findViewById(R.id.tv_time_more_comment_item);
			holder.tv_self = (TextView) convertView
					.findViewById(R.id.tv_content_pinglun);
			// The holder takes the star views in reverse id order, so start1 is iv_start5 and
			// start5 is iv_start1, and the stars light from the iv_start5 view.
			holder.start1 = (ImageView) convertView.findViewById(R.id.iv_start5);
			holder.start2 = (ImageView) convertView.findViewById(R.id.iv_start4);
			holder.start3 = (ImageView) convertView.findViewById(R.id.iv_start3);
			holder.start4 = (ImageView) convertView.findViewById(R.id.iv_start2);
			holder.start5 = (ImageView) convertView.findViewById(R.id.iv_start1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(ccmlist.getCoachCommentList().get(position)
				.getNickname());
		holder.time.setText(ccmlist.getCoachCommentList().get(position)
				.getCreateTime());
		holder.tv_self.setText(ccmlist.getCoachCommentList().get(position)
				.getContent());
		// Before each avatar request, the loader and options are refreshed in the shared fields.
		settingLoadImage();
		imageLoader.displayImage(ccmlist.getCoachCommentList().get(position)
				.getPicPath(), holder.miv, options);
		// Level n lights holder stars 1 to n; for example, 2 turns the iv_start5 and iv_start4
		// views to start_h. Any level outside 1 to 5 shows all five as start_hh.
		int startNum = ccmlist.getCoachCommentList().get(position).getLevel();
		if (startNum == 1) {
			holder.start1.setImageResource(R.drawable.start_h);
			holder.start2.setImageResource(R.drawable.start_hh);
			holder.start3.setImageResource(R.drawable.start_hh);
			holder.start4.setImageResource(R.drawable.start_hh);
			holder.start5.setImageResource(R.drawable.start_hh);
		} else if (startNum == 2) {
			holder.start1.setImageResource(R.drawable.start_h);
			holder.start2.setImageResource(R.drawable.start_h);
			holder.start3.setImageResource(R.drawable.start_hh);
			holder.start4.setImageResource(R.drawable.start_hh);
			holder.start5.setImageResource(R.drawable.start_hh);
		} else if (startNum == 3) {
			holder.start1.setImageResource(R.drawable.start_h);
			holder.start2.setImageResource(R.drawable.start_h);
			holder.start3.setImageResource(R.drawable.start_h);
			holder.start4.setImageResource(R.drawable.start_hh);
			holder.start5.setImageResource(R.drawable.start_hh);
		} else if (startNum == 4) {
			holder.start1.setImageResource(R.drawable.start_h);
			holder.start2.setImageResource(R.drawable.start_h);
			holder.start3.setImageResource(R.drawable.start_h);
			holder.start4.setImageResource(R.drawable.start_h);
			holder.start5.setImageResource(R.drawable.start_hh);
		} else if (startNum == 5) {
			holder.start1.setImageResource(R.drawable.start_h);
			holder.start2.setImageResource(R.drawable.start_h);
			holder.start3.setImageResource(R.drawable.start_h);
			holder.start4.setImageResource(R.drawable.start_h);
			holder.start5.setImageResource(R.drawable.start_h);
		}else{
			holder.start1.setImageResource(R.drawable.start_hh);
			holder.start2.setImageResource(R.drawable.start_hh);
			holder.start3.setImageResource(R.drawable.start_hh);
			holder.start4.setImageResource(R.drawable.start_hh);
			holder.start5.setImageResource(R.drawable.start_hh); 
		}

		return convertView;
	}

	/**
	 * Stores the ImageLoader singleton and options built from logoinfo for getView to use.
	 */
	private void settingLoadImage() {

		imageLoader = ImageLoader.getInstance();
		options = ImageLoaderOption
				.build(R.drawable.logoinfo);
	}

	DisplayImageOptions options;
	ImageLoader imageLoader;

	/**
	 * Caches one row's views; start1 to start5 follow the order in which they light, not their
	 * view ids.
	 */
	private class ViewHolder {
		ImageView miv;
		TextView name;
		TextView time;
		TextView tv_self;
		ImageView start1;
		ImageView start2;
		ImageView start3;
		ImageView start4;
		ImageView start5;
	}
}
