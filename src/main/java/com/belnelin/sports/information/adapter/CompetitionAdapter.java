/*
 * Binds a list of news items to ListView rows, each row showing the item's picture, title, summary
 * and creation time. getView inflates a row layout only when no recycled view is supplied, caches
 * the row's child views in a ViewHolder stored as the view's tag, and then fills them from the
 * item at that position. Pictures load asynchronously through the shared ImageLoader, with a logo
 * drawable passed in the display options.
 */
package com.belnelin.sports.information.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnelin.sports.R;
import com.belnelin.sports.information.mobile.MatchInfoMobile;
import com.belnelin.sports.util.ImageLoaderOption;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 资讯列表：每行一条资讯（配图、标题、摘要、发布时间）。列表按引用保存，调用者追加后 notifyDataSetChanged。
 */
public class CompetitionAdapter extends BaseAdapter {
	Context ct;
	List<MatchInfoMobile.MatchInfoMobileItem> list;

	public CompetitionAdapter(Context ct, List<MatchInfoMobile.MatchInfoMobileItem> list) {
		this.ct = ct;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the row id; nothing ties the id to the item itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(ct, R.layout.information_competition_item, null);
			holder = new ViewHolder();
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic_competition_item);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title_competition_item);
			holder.tv_summary = (TextView) convertView.findViewById(R.id.tv_summary_competition_item);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time_competition_item);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its ViewHolder, so the findViewById lookups are
			// skipped.
			holder = (ViewHolder) convertView.getTag();
		}
		MatchInfoMobile.MatchInfoMobileItem item = list.get(position);
		// The image is requested again on every bind, so a recycled row's ImageView is retargeted
		// to this item's picture instead of keeping the previous one.
		ImageLoader.getInstance().displayImage(item.getPicPath(), holder.iv_pic,
				ImageLoaderOption.build(R.drawable.logoinfo));
		holder.tv_title.setText(item.getTitle());
		holder.tv_summary.setText(item.getSummary());
		holder.tv_time.setText(item.getCreateTime());
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_pic;
		TextView tv_title;
		TextView tv_summary;
		TextView tv_time;
	}
}
