/*
 * Renders each comment in the list given to the constructor as a ListView row, reusing inflated
 * rows through a ViewHolder stored in the view's tag. Each row shows the poster's nickname, time,
 * text and avatar, plus a good or bad mark from the status code. A delete control appears only on
 * the user's own comments. Tapping it posts the comment id to the server. On a success reply, the
 * comment is removed from the detail activity's static list and that activity is told to refresh.
 */
package com.belnelin.sports.sportfriend.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belnelin.sports.R;
import com.belnelin.sports.common.MessageMobile;
import com.belnelin.sports.sportfriend.activity.SportsFriendDetailActivity;
import com.belnelin.sports.sportfriend.mobile.ActivityCommentMobileModel;
import com.belnelin.sports.util.ImageLoaderOption;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.http.Header;

/**
 * 
 * 运动友圈－－评论适配器
 * 
 */
public class CommentAdapter extends BaseAdapter {

	private Context ct;
	/**
	 * Held by reference, not copied, so the adapter always reflects the caller's current list
	 * contents.
	 */
	private List<ActivityCommentMobileModel> commentlist;
	int thisposition;

	public CommentAdapter(Context ct,
			List<ActivityCommentMobileModel> commentlist) {
		this.ct = ct;
		this.commentlist = commentlist;
	}

	@Override
	public int getCount() {
		return commentlist.size();
	}

	@Override
	public Object getItem(int position) {
		return commentlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row index, so it changes when an earlier item is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		thisposition = position;
		Log.i("poistion", position + "");
		// A new row is inflated and its child views are looked up only once. A recycled row gets
		// the same holder back from its tag.
		if (convertView == null) {
			convertView = View.inflate(ct, R.layout.listitem_comment, null);
			viewHolder = new ViewHolder();

			viewHolder.miv = (ImageView) convertView
					.findViewById(R.id.commentlistitme_iv_icon);
			viewHolder.mtvusername = (TextView) convertView
					.findViewById(R.id.commentlistitme_tv_username);
			viewHolder.mtvtime = (TextView) convertView
					.findViewById(R.id.commentlistitme_tv_time);
			viewHolder.mtvcomment = (TextView) convertView
					.findViewById(R.id.commentlistitme_tv_comment);
			viewHolder.iv_start = (ImageView) convertView
					.findViewById(R.id.iv_zhuangtai_start);
			viewHolder.deletepilun = (TextView) convertView
					.findViewById(R.id.iv_zhuangtai_delete);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Both branches set visibility, because a recycled row may still carry the previous row's
		// state. Only isMyself == 1 shows the control.
		if (commentlist.get(position).getIsMyself() == 1) {
			viewHolder.deletepilun.setVisibility(View.VISIBLE);

		} else {
			viewHolder.deletepilun.setVisibility(View.GONE);
		}
		// The listener is replaced on every bind, so a recycled row always deletes the comment now
		// bound to it, using this call's position.
		viewHolder.deletepilun.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				deletePinglun(commentlist.get(position).getId(), position);
			}
		});
		viewHolder.mtvusername.setText(commentlist.get(position).getNickname());
		viewHolder.mtvtime.setText(commentlist.get(position).getTimeDif());
		viewHolder.mtvcomment.setText(commentlist.get(position).getContent());
		settingLoadImage();
		ImageLoader.getInstance().displayImage(
				commentlist.get(position).getPicPath(), viewHolder.miv);
		// Status 1 sets the good background and 0 sets the bad one. Any other value leaves the
		// background as it was, which on a recycled row is the previous comment's mark.
		switch (commentlist.get(position).getStatus()) {
		case 1:
			viewHolder.iv_start
					.setBackgroundResource(R.drawable.evaluation_good);
			break;
		case 0:
			viewHolder.iv_start
					.setBackgroundResource(R.drawable.evaluation_bad);
			break;

		default:
			break;
		}

		return convertView;
	}

	ImageLoader imageLoader;
	DisplayImageOptions options;

	private void settingLoadImage() {
		imageLoader = ImageLoader.getInstance();
		options = ImageLoaderOption.build(R.drawable.logoinfo);
	}

	private class ViewHolder {

		ImageView miv;

		TextView mtvusername;

		TextView mtvtime;

		TextView mtvcomment;
		ImageView iv_start;
		TextView deletepilun;
	}

	/**
	 * Posts the given id to the server. Only a success reply removes the comment that was at index
	 * when tapped from the detail activity's list and triggers its refresh. A non-success reply, or
	 * a failed request, leaves everything unchanged and shows nothing.
	 */
	private void deletePinglun(Long id, final int index) {
		String url = ct.getString(R.string.ip)
				+ "/activityMobileController/deleteActivityComment.do";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("id", id);
		// The object is captured before the request, so the success callback removes it by
		// identity even if indices shift while the request is in flight.
		final ActivityCommentMobileModel item = commentlist.get(index);
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				Gson gson = new Gson();
				// The reply bytes are decoded with the platform default charset before Gson parses
				// them into a MessageMobile.
				String result = new String(arg2);
				MessageMobile msg = gson.fromJson(result, MessageMobile.class);
				Log.i("runuifresh", msg.toString());
				if (msg.getSuccess()) {
					SportsFriendDetailActivity.getAlmlist().remove(item);
					Log.i("runuifresh", SportsFriendDetailActivity.getAlmlist()
							.size() + "");

					SportsFriendDetailActivity.runuifresh();
					Toast.makeText(ct, msg.getMessage(), Toast.LENGTH_SHORT)
							.show();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {

			}
		});
	}
}
