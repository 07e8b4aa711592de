/*
 * Lists a venue's user comments, taken from the comment list of the FindVenusComment it holds.
 * That list is fetched again on every getCount, getItem and getView call, so the adapter follows
 * whatever that object currently holds. Each row shows an avatar that Universal Image Loader
 * fetches asynchronously, with display options built around the logoinfo drawable. It also shows
 * the comment text, the nickname and the time-difference string. An icon reflects the comment's
 * status: 0 and 1 pick the bad and good icons, and other values set no icon.
 */
package com.belnelin.sports.findvenue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnelin.sports.R;
import com.belnelin.sports.findvenue.mobile.FindVenusComment;
import com.belnelin.sports.util.ImageLoaderOption;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class VenusCommentListAdapter extends BaseAdapter {

	Context context;
	FindVenusComment list;
	ImageLoader imageLoader;
	DisplayImageOptions displayImageOptions;
	
	
	/**
	 * The display options are built once here and shared by every row's avatar request.
	 */
	public VenusCommentListAdapter(Context context,FindVenusComment list) {
		super();
		this.context = context;
		this.list=list;
		imageLoader=ImageLoader.getInstance();
		displayImageOptions=ImageLoaderOption.build(R.drawable.logoinfo);
	}

	@Override
	public int getCount() {
		return list.getClubCommentList().size();
	}

	@Override
	public Object getItem(int position) {
		return list.getClubCommentList().get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHandler handler = null;
		if(convertView==null){
			// Only rows inflated here get a new holder; recycled rows reuse the holder stored in
			// their tag.
			convertView = LayoutInflater.from(context).inflate(R.layout.findvenue_detailcomment_listitem, null);
			handler = new viewHandler();
			
			handler.comment_head_iv = (ImageView) convertView.findViewById(R.id.comment_head_iv);
			handler.comment_name_tv = (TextView) convertView.findViewById(R.id.comment_name_tv);
			handler.comment_time_tv = (TextView) convertView.findViewById(R.id.comment_time_tv);
			handler.comment_content_tv = (TextView) convertView.findViewById(R.id.comment_content_tv);
			handler.comment_evaluation_iv = (ImageView) convertView.findViewById(R.id.comment_evaluation_iv);
			
			
			convertView.setTag(handler);
		}
		else {
			handler = (viewHandler) convertView.getTag();
		}
		
		// Each field is read fresh from the comment at this position, so the row always matches
		// the current list.
		imageLoader.displayImage(list.getClubCommentList().get(position).getPicPath(), handler.comment_head_iv, displayImageOptions);
		handler.comment_content_tv.setText(list.getClubCommentList().get(position).getContent());
		handler.comment_name_tv.setText(list.getClubCommentList().get(position).getNickname());
		handler.comment_time_tv.setText(list.getClubCommentList().get(position).getTimeDif());
		
		//评论是好评还是差评
		switch (list.getClubCommentList().get(position).getStatus()) {
		// Only statuses 0 and 1 are handled; any other value falls through the switch without
		// touching the icon.
		case 0:
			//差评
			handler.comment_evaluation_iv.setBackgroundResource(R.drawable.evaluation_bad);
			break;

		case 1:
			//好评
			handler.comment_evaluation_iv.setBackgroundResource(R.drawable.evaluation_good);
			break;
			
		}
		
		return convertView;
	}
	
	
	private class viewHandler{
		ImageView comment_head_iv,comment_evaluation_iv;
		TextView comment_name_tv,comment_time_tv,comment_content_tv; 
	}
}
