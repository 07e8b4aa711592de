/*
 * Shows the participants of one activity, each with nickname, join time, gender-and-age badge and
 * avatar, reusing rows through a tagged ViewHolder. Each row reads the user id saved under
 * "userid" in the "log" preferences. The delete control is shown only when that id equals the
 * activity's sponsor id. Tapping it opens a confirm dialog. Confirming posts the acting user id
 * and the participant record id. On a success reply, the row is removed from the local list only
 * when the activity's sponsor flag is 1. Either way, the server's message is shown as a toast.
 */
package com.belnelin.sports.sportfriend.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belnelin.sports.R;
import com.belnelin.sports.common.MessageMobile;
import com.belnelin.sports.sportfriend.mobile.ActivityInfoMobileModel;
import com.belnelin.sports.sportfriend.mobile.ActivityUsersMobile;
import com.belnelin.sports.util.ImageLoaderOption;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.http.Header;

/**
 * 运动详情－参与者列表适配器
 * 
 */
public class ParticipatorAdapter extends BaseAdapter {

	Context ct;
	List<ActivityUsersMobile> userlist;
	/**
	 * The activity the listed users belong to. Its sponsor id decides who sees delete controls,
	 * and its sponsor flag decides whether a successful delete updates the list.
	 */
	ActivityInfoMobileModel mobile;

	public ParticipatorAdapter(Context ct, List<ActivityUsersMobile> userlist,
			ActivityInfoMobileModel am) {
		this.ct = ct;
		this.userlist = userlist;
		mobile = am;
	}

	@Override
	public int getCount() {
		return userlist.size();
	}

	@Override
	public Object getItem(int position) {
		return userlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {

			viewHolder = new ViewHolder();
			convertView = View.inflate(ct, R.layout.particpator_item, null);
			viewHolder.miv = (ImageView) convertView
					.findViewById(R.id.iv_participator_head_canyu_pic);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_participator_name_canyu);
			viewHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time_participator);
			viewHolder.tv_sex_age = (TextView) convertView
					.findViewById(R.id.tv_sex_age_particpator_item);
			viewHolder.rl_background = (RelativeLayout) convertView
					.findViewById(R.id.rl_sex_age_background_particpator_item);
			viewHolder.rl_delect = (RelativeLayout) convertView
					.findViewById(R.id.rl_delete_particpator);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_name.setText(userlist.get(position).getNickname());
		viewHolder.tv_time.setText(userlist.get(position).getTimeDif());
		viewHolder.tv_sex_age.setText(userlist.get(position).getGender()
				+ userlist.get(position).getAge() + "");
		// Gender 1 gives "男" plus the age on the men's background, and any other value gives "女"
		// on the women's one. For example, gender 1 and age 25 shows "男25". This text replaces the
		// one set just above.
		if (userlist.get(position).getGender() == 1) {
			viewHolder.tv_sex_age.setText("男" + userlist.get(position).getAge());
			viewHolder.rl_background.setBackgroundResource(R.drawable.menage);
		} else {
			viewHolder.tv_sex_age.setText("女" + userlist.get(position).getAge());
			viewHolder.rl_background.setBackgroundResource(R.drawable.womenage);
		}
		settingLoadImage();
		imageLoader.displayImage(userlist.get(position).getPic(),
				viewHolder.miv, options);
		// Preferences are read on every bind. A missing "userid" gives "", which matches the
		// sponsor id only if that is also "".
		SharedPreferences sp = ct.getSharedPreferences(
				"log", Context.MODE_PRIVATE);
		String userId = sp.getString("userid", "");
		userId += "";
		Log.i("sampleUser---userId--", userId);
		if (mobile.getSponsorId().equals(userId)) {
			Log.i("sampleUser---SponsorId--", mobile.getSponsorId() + "");
			viewHolder.rl_delect.setVisibility(View.VISIBLE);
			viewHolder.rl_delect.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The participant is taken at tap time from the position this row was bound
					// with.
					final ActivityUsersMobile user = userlist.get(position);
					AlertDialog.Builder dialog = new AlertDialog.Builder(ct);
					// 创建对话框
					@SuppressWarnings("unused")
					AlertDialog alertDialog = dialog.create();
					dialog.setTitle("删除信息");
					dialog.setMessage("你确定要删除吗？");
					dialog.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								// 确定按钮 //
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// 对话框点击事件 //
									String url = ct
											.getString(R.string.ip)
											+ "/activityMobileController/deleteActivityUser.do";
									AsyncHttpClient client = new AsyncHttpClient();
									RequestParams params = new RequestParams();
									SharedPreferences sp = ct
											.getSharedPreferences(
													"log",
													Context.MODE_PRIVATE);
									// The user id is read again at confirm time rather than
									// reusing the value read during binding.
									String userId = sp.getString(
											"userid", "");
									// The server receives both the acting user's id and the
									// participant record id of the row tapped, which the reply
									// removes by itself, not by a position that may have moved.
									params.put("userId", userId);
									Log.i("sampleUser---userId--", userId);
									params.put("id", user.getId());
									Log.i("sampleUser--id---", user.getId()
											+ "");
									client.post(url, params,
											new AsyncHttpResponseHandler() {

												@Override
												public void onSuccess(
														int arg0,
														Header[] arg1,
														byte[] arg2) {
													String str = new String(
															arg2);
													Gson gson = new Gson();
													MessageMobile msg = gson
															.fromJson(
																	str,
																	MessageMobile.class);
													// Only a reply whose success flag is true has any
													// effect. A request failure or a false flag leaves
													// the list untouched and shows nothing.
													if (msg.getSuccess()) {
														if (mobile
																.getSponsor() == 1) {
															// Removal is by object, followed by
															// notifyDataSetChanged so the ListView redraws
															// without that row.
															userlist.remove(user);
															notifyDataSetChanged();
															Toast.makeText(
																	ct,
																	msg.getMessage(),
																	Toast.LENGTH_SHORT)
																	.show();
														} else {

															Toast.makeText(
																	ct,
																	msg.getMessage(),
																	Toast.LENGTH_SHORT)
																	.show();
														}

													}
												}

												@Override
												public void onFailure(
														int arg0,
														Header[] arg1,
														byte[] arg2,
														Throwable arg3) {

												}
											});
								}
							});
					// A null listener means the cancel button only closes the dialog.
					dialog.setNegativeButton("取消", null);
					dialog.show();
				}
			});

		} else {
			// Hiding is needed because a recycled row may have been shown for the sponsor's own
			// activity on an earlier bind.
			viewHolder.rl_delect.setVisibility(View.GONE);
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

		/**
		 * 头像
		 */
		ImageView miv;
		TextView tv_name, tv_time, tv_sex_age;
		RelativeLayout rl_background, rl_delect;
	}
}
