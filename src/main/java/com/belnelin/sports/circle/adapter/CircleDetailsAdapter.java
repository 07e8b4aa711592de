/*
 * Binds a list of circle messages into rows showing avatar, nickname, time, text, an optional
 * comment picture, comment count and a host label. The constructor builds deleteStatus alongside
 * the message list, with one delete flag per message at the same index. Each bound row's checkbox
 * listener writes into that shared list, and callers read it back through getDeleteStatus to learn
 * which message ids are marked. Checkboxes appear only while deleteChekBox is true. Tapping a
 * row's comment area opens CommentDetailsActivity with that message and the circle info.
 */
package com.belnelin.sports.circle.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnelin.sports.R;
import com.belnelin.sports.circle.activity.CommentDetailsActivity;
import com.belnelin.sports.circle.mobile.CircleInfoMobile;
import com.belnelin.sports.circle.mobile.CircleMsgMobile;
import com.belnelin.sports.util.ImageLoaderOption;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CircleDetailsAdapter extends BaseAdapter {
	int thisPosition;
	/**
	 * Circle the messages belong to; it is passed unchanged to the comment screen on every tap.
	 */
	CircleInfoMobile mobile;
	/**
	 * When true, getView shows each row's checkbox and restores its state from deleteStatus; when
	 * false the checkbox is hidden but its listener is still set.
	 */
	Boolean deleteChekBox = false;
	public List<deleteinfo> deleteStatus;
	private Context context;
	private LayoutInflater inflater;
	List<CircleMsgMobile> msgList;
	ImageLoader imageLoader;
	DisplayImageOptions options;

	public CircleDetailsAdapter(final Context context,
			List<CircleMsgMobile> msgList, CircleInfoMobile mobile) {
		this.context = context;
		this.msgList = msgList;
		this.mobile = mobile;
		// Holds one entry per message, in list order, so deleteStatus.get(position) matches
		// msgList.get(position). The message list must not change length unless this list is
		// rebuilt.
		deleteStatus = new ArrayList<CircleDetailsAdapter.deleteinfo>();
		for (int i = 0; i < msgList.size(); i++) {
			deleteStatus.add(new deleteinfo(i, msgList.get(i).getId()));
		}
		this.inflater = LayoutInflater.from(context);
		// One shared loader and one options object, built here once and reused for both images in
		// every row.
		imageLoader = ImageLoader.getInstance();
		options = ImageLoaderOption.build();
	}

	@Override
	public int getCount() {
		return msgList.size();
	}

	@Override
	public Object getItem(int position) {
		return msgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an id is not tied to a message if the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A row is inflated and its views looked up only when no recycled view is given; the
		// ViewHolder is kept as the view's tag so later binds skip the lookups.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.circle_circledetails_adapter, null);
			viewHolder.tvname = (TextView) convertView
					.findViewById(R.id.textView112);
			viewHolder.tvdate = (TextView) convertView
					.findViewById(R.id.textView113);
			viewHolder.tvtitle = (TextView) convertView
					.findViewById(R.id.textView114);
			viewHolder.llcomment = (LinearLayout) convertView
					.findViewById(R.id.ll_PL_dianji);
			viewHolder.tvhost = (TextView) convertView
					.findViewById(R.id.textview_quanzhu);
			viewHolder.tvcomment = (TextView) convertView
					.findViewById(R.id.tv_pinglun);
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.imageView1);
			viewHolder.commentPic = (ImageView) convertView
					.findViewById(R.id.imageView2);
			viewHolder.cb_delete = (CheckBox) convertView
					.findViewById(R.id.delete_mycycle);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The listener is replaced on every bind, before the check is restored, so a recycled
		// checkbox writes to the entry of the row now shown, not the row it was first built for.
		viewHolder.cb_delete.setOnCheckedChangeListener(new MyCheckedListenenr(
				position));
		if (deleteChekBox == true) {
			Log.i("setOnClickListener1", "setOnClickListener1");
			viewHolder.cb_delete.setVisibility(View.VISIBLE);
			// Restoring the state fires the listener just set, which writes back the value it was
			// read from, so the entry stays unchanged.
			viewHolder.cb_delete.setChecked(deleteStatus.get(position)
					.isDelete());
		} else {
			viewHolder.cb_delete.setVisibility(View.GONE);
		}
		imageLoader.displayImage(msgList.get(position).getPicPath(),
				viewHolder.icon, options);
		imageLoader.displayImage(msgList.get(position).getCommentPic(),
				viewHolder.commentPic, options);
		viewHolder.tvname.setText(msgList.get(position).getNickname());
		viewHolder.tvdate.setText(msgList.get(position).getCreateTime());
		viewHolder.tvtitle.setText(msgList.get(position).getContent());
		// Shows the count in parentheses after the label, e.g. a count of 3 gives 评论(3).
		viewHolder.tvcomment
				.setText("评论(" + msgList.get(position).getCommentsCount() + ")");
		// Any non-zero value shows the host label; a null value would throw when unboxed for the
		// comparison.
		Integer isMaster = msgList.get(position).getIsMaster();
		if (isMaster == 0) {
			viewHolder.tvhost.setVisibility(View.GONE);
		} else {
			viewHolder.tvhost.setVisibility(View.VISIBLE);
		}
		// A new click listener is set on every bind so the tap uses this row's position, not the
		// one the recycled view first held.
		viewHolder.llcomment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The message and circle info go in separate bundles under the keys bb and aa;
				// putExtras merges both into the intent, so the target screen reads each by its
				// key.
				Intent it = new Intent(context, CommentDetailsActivity.class);
				Bundle bb = new Bundle();
				bb.putSerializable("bb", msgList.get(position));
				it.putExtras(bb);
				Bundle aa = new Bundle();
				aa.putSerializable("aa", mobile);
				it.putExtras(aa);
				context.startActivity(it);
			}
		});
		return convertView;
	}

	public void setBinaji(Boolean x) {
	}

	static class ViewHolder {
		ImageView icon;
		TextView tvname;
		TextView tvdate;
		TextView tvtitle;
		TextView tvhost;
		TextView tvcomment;
		LinearLayout llcomment;
		ImageView commentPic;
		CheckBox cb_delete;

		public CheckBox getCb_delete() {
			return cb_delete;
		}

		public void setCb_delete(CheckBox cb_delete) {
			this.cb_delete = cb_delete;
		}

	}

	/**
	 * Returns the live list the checkbox listeners write to; callers pick entries with isDelete
	 * true and use getCycleid.
	 */
	public List<deleteinfo> getDeleteStatus() {
		return deleteStatus;
	}

	/**
	 * A replacement list needs one entry per message in the same order, since getView and the
	 * listeners index it by row position.
	 */
	public void setDeleteStatus(List<deleteinfo> deleteStatus) {
		this.deleteStatus = deleteStatus;
	}

	/**
	 * Pairs a message id with its delete mark, which starts false as the boolean default.
	 */
	public class deleteinfo {
		long cycleid;
		boolean isDelete;

		public boolean isDelete() {
			return isDelete;
		}

		public void setDelete(boolean isDelete) {
			this.isDelete = isDelete;
		}

		public deleteinfo(int position, long cycleid) {
			this.cycleid = cycleid;
		}

		public long getCycleid() {
			return cycleid;
		}

		public void setCycleid(long cycleid) {
			this.cycleid = cycleid;
		}

	}

	/**
	 * Bound to one row position when created; every check change updates the deleteStatus entry at
	 * that position.
	 */
	class MyCheckedListenenr implements CompoundButton.OnCheckedChangeListener {
		private int position;

		public MyCheckedListenenr(int position) {
			this.position = position;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			deleteStatus.get(position).setDelete(isChecked);
		}
	}
}
