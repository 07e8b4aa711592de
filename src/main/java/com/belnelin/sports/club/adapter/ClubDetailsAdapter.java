/*
 * Turns a list of club activities into rows of the club_details_activitces layout, each showing
 * title, content and creation time. The list passed to the constructor is kept, not copied, so
 * changes to it appear after the list is redrawn.
 */
package com.belnelin.sports.club.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnelin.sports.R;
import com.belnelin.sports.club.mobile.ClubActivityMobile;

import java.util.List;

public class ClubDetailsAdapter extends BaseAdapter{

	Context ct;
	List<ClubActivityMobile> detailclub;
	public ClubDetailsAdapter(Context ct,List<ClubActivityMobile> cd) {
		this.ct = ct;
		this.detailclub = cd;
	}
	@Override
	public int getCount() {
		return detailclub.size();
	}

	@Override
	public Object getItem(int position) {
		return detailclub.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// Only newly inflated rows look up their views; recycled rows take the holder from their
		// tag, and all three texts are overwritten each time, so no stale text carries over.
		if (convertView == null) {
			convertView = LayoutInflater.from(ct).inflate(R.layout.club_details_activitces, null);
			holder.content = (TextView) convertView.findViewById(R.id.tv_content_club_details_activitces);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time_club_details_activitces);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title_name_club_details_activitces);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(detailclub.get(position).getTitle());
		holder.content.setText(detailclub.get(position).getContent());
		holder.time.setText(detailclub.get(position).getCreateTime());
		return convertView;
	}

	private class ViewHolder{
		TextView title;
		TextView content;
		TextView time;
	}
}
