/*
 * Shows coupons as rows with a picture and a claim button, and claims a coupon when the button is
 * tapped. Whole-row clicks are disabled, so the claim text is the only tap target. Tapping an
 * unclaimed coupon (status 0) marks it claimed at once, redraws the list, and calls getInfo, which
 * posts couponId and userId to the server. A refused claim or a failed request sets that coupon
 * back to status 0. The fields id and Status are scratch values overwritten by each click and each
 * getView call.
 */
package com.belnelin.sports.mymessage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belnelin.sports.R;
import com.belnelin.sports.common.MessageMobile;
import com.belnelin.sports.mymessage.mobile.MallCouponMobile;
import com.belnelin.sports.util.ImageLoaderOption;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.http.Header;

public class ReceiveVouchersAdapter extends BaseAdapter {
	Context context;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	ViewHolder holder = null;
	/**
	 * Id of the coupon tapped last; set just before getInfo is called.
	 */
	Long id;
	/**
	 * Fixed at construction and sent with every claim.
	 */
	String userId;
	int Status;
	List<MallCouponMobile> couponList;

	public ReceiveVouchersAdapter(Context context,
			List<MallCouponMobile> couponList, String userId) {
		this.context = context;
		this.couponList = couponList;
		this.userId = userId;
		this.settingLoadImage();
	}

	/**
	 * Returning false for every position disables item selection and clicks, leaving the
	 * tv_receive listener as the only click path.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	public int getCount() {
		return couponList.size();
	}

	public Object getItem(int position) {
		return couponList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Only a new row inflates the layout; recycled rows take the holder back from their
			// tag.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mymessage_receivevouchers_adapter, null);

			holder = new ViewHolder();
			holder.iv_picture = (ImageView) convertView
					.findViewById(R.id.iv_daijinquantu);

			holder.tv_receive = (TextView) convertView
					.findViewById(R.id.tv_lingqu_lingququan);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Status = couponList.get(position).getStatus();
		// Status 0 shows green "领取" on my009a, and status 1 shows gray "已领取" on my009b.
		if (Status == 0) {
			holder.tv_receive.setText("领取");
			holder.tv_receive.setTextColor(context.getResources().getColor(
					R.color.green_color));
			holder.tv_receive.setBackgroundResource(R.drawable.my009a);

		} else if (Status == 1) {
			holder.tv_receive.setText("已领取");
			holder.tv_receive.setTextColor(context.getResources().getColor(
					R.color.gray_color));
			holder.tv_receive.setBackgroundResource(R.drawable.my009b);
		}

		// 加载图片
		imageLoader.displayImage(couponList.get(position).getPicPath(),
				holder.iv_picture, options);

		holder.tv_receive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The status is read at tap time, so a change made after the row was drawn, such
				// as a revert, is respected.
				if (couponList.get(position).getStatus() == 0) {
					id = couponList.get(position).getId();
					// The coupon is marked claimed locally and redrawn at once, before the request
					// completes. A failed or refused claim sets the status back to 0.
					couponList.get(position).setStatus(1);
					getInfo(id, userId, couponList.get(position));
					notifyDataSetChanged();
				} else if (couponList.get(position).getStatus() == 1) {
					// A tap on a claimed coupon sends no request and only shows a toast.
					Toast.makeText(context, "当前代金券您已领取", 500).show();
				}
			}
		});

		return convertView;
	}

	public class ViewHolder {
		ImageView iv_picture;
		TextView tv_receive;
	}

	private void settingLoadImage() {
		// Called from the constructor, so imageLoader and options exist before the first getView.
		imageLoader = ImageLoader.getInstance();
		options = ImageLoaderOption.build(R.drawable.ic_launcher);
	}

	/**
	 * 领取代金券
	 */
	private void getInfo(Long id, String userId, final MallCouponMobile coupon) {
		String url = context.getString(R.string.ip)
				+ "/mallCouponMobileController/recipientsCoupon.do";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Both values are sent as form fields named couponId and userId.
		params.put("couponId", id);
		params.put("userId", userId);
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				MessageMobile msg = new Gson().fromJson(new String(responseBody), MessageMobile.class);
				// Nothing changes on acceptance, since the row already shows claimed; only a
				// refusal reverts the status and shows the server's message.
				if (!msg.getSuccess()) {
					coupon.setStatus(0);
					notifyDataSetChanged();
					Toast.makeText(context, msg.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// coupon is the model captured when the claim was sent, so the revert reaches that
				// item even if the list was redrawn meanwhile.
				coupon.setStatus(0);
				notifyDataSetChanged();
				Toast.makeText(context, "失败", Toast.LENGTH_SHORT).show();
			}
		});

	}
}
