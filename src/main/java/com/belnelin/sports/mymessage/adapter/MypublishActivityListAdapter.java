/*
 * Shows a list of activities, one row per ActivityInfoMobileModel, with an edit and a delete
 * button on each row. getView fills each row from infolist by index and sets up two listeners that
 * capture that row's position. Each listener asks for confirmation first. Confirming an edit
 * starts SportFriendReleaseActivity with the row's model. Confirming a delete writes the position
 * into the shared field thisposition and calls deleteActivity, which posts that item's id and
 * removes the item from infolist only when the server reports success. getView also overwrites
 * thisposition with every row it draws, so deleteActivity must read it straight after the
 * confirmation sets it.
 */
package com.belnelin.sports.mymessage.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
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
import com.belnelin.sports.mymessage.activity.MypublishActivity;
import com.belnelin.sports.sportfriend.activity.SportFriendReleaseActivity;
import com.belnelin.sports.sportfriend.mobile.ActivityInfoMobileModel;
import com.belnelin.sports.util.ImageLoaderOption;
import com.belnelin.sports.util.SportsType;
import com.belnelin.sports.util.TypeMap;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

import org.apache.http.Header;

public class MypublishActivityListAdapter extends BaseAdapter {
	private MypublishActivityListAdapter adapter;
	ImageLoader imageLoader;// 异步加载图片
	DisplayImageOptions options;
	private Context ct;
	/**
	 * Every getView and deleteActivity call reads rows from this list by index, so positions must
	 * match the list as it is when the row is drawn.
	 */
	private List<ActivityInfoMobileModel> infolist;
	/**
	 * Index of the row deleteActivity acts on; also overwritten with the last position getView
	 * drew.
	 */
	private int thisposition;

	
	/**
	 * 构造函数
	 */
	public MypublishActivityListAdapter(Context ct,
			List<ActivityInfoMobileModel> infolist) {
		super();
		this.ct = ct;
		this.infolist = infolist;

	}

	public int getCount() {
		return infolist.size();
	}

	public Object getItem(int position) {

		return infolist.get(position);
	}

	/**
	 * The position doubles as the id, so ids shift down by one for every row after a removed item.
	 */
	public long getItemId(int position) {

		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
			
		ViewHolder holder;

		// This is the last row drawn, not necessarily the row a later delete refers to; the delete
		// confirmation sets thisposition again for that reason.
		thisposition = position;
		Log.i("positionposition", position+"");
		// Only a new row inflates the layout and looks its views up; a recycled row takes the same
		// ViewHolder back from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(ct, R.layout.mypublishactivity_item, null);
			holder.miv = (ImageView) convertView
					.findViewById(R.id.sportsfriendlistitem_iv_icon);

			holder.mtvtitle = (TextView) convertView
					.findViewById(R.id.tv_title_list_sport);
			holder.mtvprice = (TextView) convertView
					.findViewById(R.id.tv_time_lidtitem_sportsfriend);
			holder.mtvnumber = (TextView) convertView
					.findViewById(R.id.sportsfriendlistitem_tv_detail);
			holder.mapplay = (ImageView) convertView
					.findViewById(R.id.iv_apply_sportsfriend_list_item);
			holder.tv_ball = (TextView) convertView
					.findViewById(R.id.tv_qi_sportsfriends_listitem);
			holder.tv_ing = (TextView) convertView
					.findViewById(R.id.sportsfriendlistitem_tv_state);

			holder.tv_macth = (TextView) convertView
					.findViewById(R.id.sportsfriendlistitem_tv_date);
			holder.tv_adress = (TextView) convertView
					.findViewById(R.id.sportsfriendlistitem_tv_address);

			holder.tv_time = (TextView) convertView
					.findViewById(R.id.sportsfriendlistitem_tv_time);

			holder.tv_pices = (TextView) convertView
					.findViewById(R.id.sportsfriendlistitem_tv_price);
			holder.tv_pepolenumber = (TextView) convertView
					.findViewById(R.id.sportsfriendlistitem_tv_peoplenumber);

			holder.rl_baground = (RelativeLayout) convertView
					.findViewById(R.id.rl_ball_background_sportsfriends_listitem);
			holder.activitybianji = (TextView) convertView
					.findViewById(R.id.myactivity_bianji);
			holder.activitydelete = (TextView) convertView
					.findViewById(R.id.myactivity_delete);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.mtvtitle.setText(infolist.get(position).getNickname());
		holder.mtvprice.setText(infolist.get(position).getTimedif());
		holder.mtvnumber.setText(infolist.get(position).getTitle());

		// Runs for every row and must come before the next line, which needs imageLoader to be
		// set.
		this.settingLoadImage();
		imageLoader.displayImage(infolist.get(position).getPicPath(),
				holder.miv);
		int type = infolist.get(position).getType();
		Log.i("type",type+"");
		// The numeric type selects a TypeMap whose value labels tv_ball and whose small picture
		// becomes the row background.
		TypeMap typeValue = SportsType.getType(type);
		holder.tv_ball.setText(typeValue.getValue());
		holder.rl_baground.setBackgroundResource(typeValue.getSmallPicture());

		// Only applyStatus 1 shows the apply icon; 0 and every other value hide it.
		if (infolist.get(position).getApplyStatus() == 0)
			holder.mapplay.setVisibility(View.GONE);
		else if (infolist.get(position).getApplyStatus() == 1)
			holder.mapplay.setVisibility(View.VISIBLE);
		else
			holder.mapplay.setVisibility(View.GONE);

		int ing = infolist.get(position).getActivityStatus();
		// Status 1 shows "进行中" in opaque green (ARGB 0xff00ff00) and status 2 shows "人已满" in
		// opaque red.
		if (ing == 1) {
			holder.tv_ing.setText("进行中");
			holder.tv_ing.setTextColor(0xff00ff00);
		} else if (ing == 2) {
			holder.tv_ing.setText("人已满");
			holder.tv_ing.setTextColor(0xffff0000);
		}

		// 如果人数满了
		if (infolist.get(position).getCurrentPeople() >= infolist
				.get(position).getTotalPeople()) {
			// Equal counts count as full: 20 of 20 turns red, 7 of 20 stays green.
			holder.tv_pepolenumber.setTextColor(0xffff0000);
		} else {
			holder.tv_pepolenumber.setTextColor(0xff00ff00);
		}

		// Prefixing an empty string turns the month-and-day value into text for setText.
		holder.tv_macth.setText(""
				+ infolist.get(position).getMonthAndDay());

		// Province, city, area and address are joined with no separator between them.
		holder.tv_adress.setText(infolist.get(position).getProvinceName()
				+ infolist.get(position).getCityName()
				+ infolist.get(position).getAreaName()
				+ infolist.get(position).getAddress());

		holder.tv_time.setText(infolist.get(position).getBeginTime() + "-"
				+ infolist.get(position).getEndTime());

		// A price of 400 shows "400元/人"; 7 current of 20 total shows "7/20".
		holder.tv_pices.setText(infolist.get(position).getPrice() + "元/人");
		holder.tv_pepolenumber.setText(infolist.get(position)
				.getCurrentPeople() + "/"
				+ infolist.get(position).getTotalPeople());

		// A new listener replaces the old one on every bind, so a recycled row always edits its
		// current position.
		holder.activitybianji.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				AlertDialog.Builder builder = new AlertDialog.Builder(ct);
				builder.setTitle("温馨提示");
				builder.setMessage("重新编辑活动发布，相关信息将会受到影响，"
						+ "您确认重新编辑吗？");
				builder.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(ct,
										SportFriendReleaseActivity.class);
								Bundle bundle = new Bundle(); 
								// The model goes into the bundle under the key "info"; the cast
								// succeeds only if ActivityInfoMobileModel implements
								// Serializable.
								bundle.putSerializable("info", (Serializable) infolist.get(position)); 
								intent.putExtras(bundle);
								ct.startActivity(intent);
							}
						});

				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

							}
						});

				builder.show();

			}
		});

		// Cancelling only dismisses the dialog; nothing is sent.
		holder.activitydelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				AlertDialog.Builder builder = new AlertDialog.Builder(ct);
				builder.setTitle("温馨提示");
				builder.setMessage("删除发布的活动，将会影响到与此相关的全部信息，"
						+ "您确认删除吗？");
				builder.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 删除被点击的那一项
								thisposition = position;
								// The dialog is passed on so the response handler can dismiss it
								// after the server answers.
								deleteActivity(dialog);

							}
						});

				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

							}
						});

				builder.show();

			}
		});

		return convertView;

	}

	/**
	 * 加载图片
	 */
	private void settingLoadImage() {
		imageLoader = ImageLoader.getInstance();

		options = ImageLoaderOption.build(R.drawable.logoinfo);
	}

	private class ViewHolder {
		TextView mtvtitle;
		TextView mtvprice;
		TextView mtvnumber;
		ImageView mapplay;
		ImageView miv;
		TextView activitybianji;
		TextView activitydelete;

		/**
		 * 足球
		 */
		TextView tv_ball;
		/**
		 * 日期
		 */
		TextView tv_macth;
		/**
		 * 成都市xx区xxx
		 */
		TextView tv_adress;
		/**
		 * 17:30-22:30
		 */
		TextView tv_time;
		/**
		 * 400元/人
		 */
		TextView tv_pices;
		/**
		 * 7/20
		 */
		TextView tv_pepolenumber;
		/**
		 * 球类背景
		 */
		RelativeLayout rl_baground;
		/**
		 * 活动进展
		 */
		TextView tv_ing;

	}

	/**
	 * Posts the id of the row at thisposition for deletion. That item is removed locally only when
	 * the server's response reports success.
	 */
	private void deleteActivity(final DialogInterface dialog) {

		// Each delete uses its own client, so concurrent deletes do not share request state.
		AsyncHttpClient client = new AsyncHttpClient();
		// 请求参数
		RequestParams params = new RequestParams();
		// Reading thisposition here, in the same click that set it, ties the request to the tapped
		// row.
		final ActivityInfoMobileModel deleted = infolist.get(thisposition);
		Log.i("thisposition",infolist.get(thisposition).getId()+ "");
		params.put("Id", infolist.get(thisposition).getId());
		// 网址
		Resources res = ct.getResources();
		// The server base URL comes from the string resource ip; the item's id is posted as the
		// form field "Id".
		String url = res.getString(R.string.ip)
				+ "/activityMobileController/deleteActivity.do";
		Log.i("StringStringStringString", params.toString());
		client.post(url, params, new AsyncHttpResponseHandler() {
			// 请求成功
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				Gson gson = new Gson();
				// The body is decoded with the platform default charset and parsed into
				// MessageMobile; the dialog is dismissed whether or not the server accepted the
				// delete.
				MessageMobile ruslt = gson.fromJson(new String(
						responseBody), MessageMobile.class);
				dialog.dismiss();
				if (ruslt.getSuccess()){
					// The item read when the request was sent is removed: getView may have moved
					// thisposition since.
					// infolist is the shared list of MypublishActivity, so the removal shows there too.
					infolist
					.remove(deleted);
					notifyDataSetChanged();
				}
					
				
				// The server's message is shown for both accepted and refused deletes.
				Toast.makeText(ct, ruslt.getMessage(),
						Toast.LENGTH_SHORT).show();

			}

			// 请求失败
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// A failed request leaves infolist unchanged and only shows a toast.
				Toast.makeText(ct, "网络不畅", Toast.LENGTH_SHORT).show();
			}
		});
	}

}
