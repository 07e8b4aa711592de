/*
 * Shows the user's profile header and a menu of entries, each of which opens another screen.
 * onActivityCreated calls init, which binds the views, registers this fragment as click listener
 * and asks the server whether the user is a coach, then toggles the matching menu rows. On every
 * onStart the login flag decides whether the profile fields or the not-logged-in text is shown;
 * when logged in, getinfo fetches the profile into userMobile and fills the header. onClick opens
 * the profile screen, which needs userMobile already loaded, or routes the other entries through
 * jump, which sends logged-out users to the login flow.
 */
package com.belnelin.sports.mymessage.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnelin.sports.R;
import com.belnelin.sports.home.activity.SportsApplication;
import com.belnelin.sports.mymessage.mobile.ClientUserMobile;
import com.belnelin.sports.util.ImageLoaderOption;
import com.belnelin.sports.util.LoginUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

//我的主界面
public class MyHomeActivity extends Fragment implements View.OnClickListener {

	TextView name, sex, age, tv_notlogin;// 个人信息
	ImageView iv_icon, setup;
	ListView listview_myhome;
	RelativeLayout iv_portrait, myVouchers, receiveVouchers, reservationOrder,
			siteOrder, purchaseOrder, myCollection, reservationManager,
			curriculumManagement, myReservation, myerweima, rl_kcgl, rl_sqjl,mypublishactivity;

	ImageLoader imageLoader = ImageLoader.getInstance(); // 加载图片
	DisplayImageOptions displayImageOptions = ImageLoaderOption.build(R.drawable.a1);// 设置默认图片
	/**
	 * Stays null until a getinfo response has been parsed; the profile entry in onClick depends on
	 * it.
	 */
	private ClientUserMobile userMobile;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.mymessage_myhome_activity, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	@Override
	public void onStart() {
		super.onStart();
		// onStart runs each time the fragment becomes visible again, so the profile is fetched
		// again after returning from another screen.
		Boolean b = SportsApplication.isLogin();
		if (b) {
			tv_notlogin.setVisibility(View.GONE);
			name.setVisibility(View.VISIBLE);
			sex.setVisibility(View.VISIBLE);
			age.setVisibility(View.VISIBLE);
			getinfo();
		} else {
			tv_notlogin.setVisibility(View.VISIBLE);
			name.setVisibility(View.GONE);
			sex.setVisibility(View.GONE);
			age.setVisibility(View.GONE);
		}

	}

	// 接口返回用户信息
	private void getinfo() {
		String url = getString(R.string.ip)
				+ "/clientUserMobileController/clientUserInfo.do";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// The user id comes from the "log" shared preferences, the same store init reads for the
		// coach check.
		String id = getActivity().getSharedPreferences("log", Context.MODE_PRIVATE)
				.getString("userid", "");
		params.put("id", id);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String str = new String(responseBody);
				// The response can arrive after the fragment's view is gone; in that case parsing
				// and all view updates are skipped.
				View view = getView();
				try {
					if (view != null) {

						JSONObject object = new JSONObject(str);
						// The nested "object" value is re-parsed from its string form into its own
						// JSONObject.
						JSONObject jo = new JSONObject(object.get("object")
								.toString());

						userMobile = new ClientUserMobile();
						// The opt getters return defaults for missing keys instead of throwing, so
						// only a malformed body or a missing "object" reaches the catch.
						userMobile.setNickname(jo.optString("nickname"));
						userMobile.setGender(jo.optInt("gender"));
						userMobile.setBirthday(jo.optString("birthday"));
						userMobile.setId(jo.optLong("id"));
						userMobile.setPicId(jo.optLong("picId"));
						userMobile.setPicPath(jo.optString("picPath"));
						userMobile
								.setDeliveryaddress(jo
										.optString("deliveryaddress"));
						userMobile.setDeliveryname(jo.optString("deliveryname"));
						userMobile
								.setDeliveryphone(jo.optString("deliveryphone"));
						userMobile.setAge(jo.optInt("age"));
						userMobile.setLoginname(jo.optString("loginname"));
						name.setText(userMobile.getNickname());
						// Gender code 1 shows 男 and 2 shows 女, 0 leaves the text blank, and any
						// other code, for example 3, hides the profile fields and shows the
						// not-logged-in text.
						Integer sexs = userMobile.getGender();
						if (sexs == 1) {
							sex.setText("男");
						} else if (sexs == 2) {
							sex.setText("女");
						} else if (sexs == 0) {
							sex.setText("");
						} else {
							tv_notlogin.setVisibility(View.VISIBLE);
							name.setVisibility(View.GONE);
							sex.setVisibility(View.GONE);
							age.setVisibility(View.GONE);
						}
						// Runs in every gender branch, so an age of 25 becomes "25岁" even when the
						// fields were just hidden.
						age.setText(userMobile.getAge() + "岁");
						Log.i("userMobile.getPicPath()",userMobile.getPicPath());
						imageLoader.displayImage(userMobile.getPicPath(), iv_icon,
								displayImageOptions);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// A failed request only prints; userMobile keeps its previous value, possibly
				// null.
				System.out.println("asd");
			}

		});

	}

	// 控件初始化
	public void init() {
		// getView must be non-null here, which is why init is called from onActivityCreated, after
		// onCreateView has inflated the layout.
		name = (TextView) getView().findViewById(R.id.tv1_my);
		sex = (TextView) getView().findViewById(R.id.tv2_my);
		age = (TextView) getView().findViewById(R.id.tv3_my);
		iv_icon = (ImageView) getView().findViewById(R.id.iv1_my);
		rl_sqjl = (RelativeLayout) getView().findViewById(
				R.id.rl_shenqingjiaolilan);
		tv_notlogin = (TextView) getView().findViewById(R.id.tv_notlogin);
		rl_kcgl = (RelativeLayout) getView().findViewById(
				R.id.rl_kechengguanli);
		iv_portrait = (RelativeLayout) getView().findViewById(R.id.myMessage);
		iv_portrait.setOnClickListener(this);
		setup = (ImageView) getView().findViewById(R.id.set);
		setup.setOnClickListener(this);
		receiveVouchers = (RelativeLayout) getView().findViewById(
				R.id.receiveVouchers);
		receiveVouchers.setOnClickListener(this);
		myVouchers = (RelativeLayout) getView().findViewById(R.id.myVouchers);
		myVouchers.setOnClickListener(this);
		reservationOrder = (RelativeLayout) getView().findViewById(
				R.id.reservationOrder);
		reservationOrder.setOnClickListener(this);
		siteOrder = (RelativeLayout) getView().findViewById(R.id.siteOrder);
		siteOrder.setOnClickListener(this);
		purchaseOrder = (RelativeLayout) getView().findViewById(
				R.id.purchaseOrder);
		purchaseOrder.setOnClickListener(this);
		myCollection = (RelativeLayout) getView()
				.findViewById(R.id.myCollection);
		myCollection.setOnClickListener(this);
		reservationManager = (RelativeLayout) getView().findViewById(
				R.id.reservationManager);
		reservationManager.setOnClickListener(this);
		curriculumManagement = (RelativeLayout) getView().findViewById(
				R.id.curriculumManagement);
		curriculumManagement.setOnClickListener(this);
		myReservation = (RelativeLayout) getView().findViewById(
				R.id.myReservation);
		myReservation.setOnClickListener(this);
		myerweima = (RelativeLayout) getView().findViewById(R.id.myerweima);
		myerweima.setOnClickListener(this);
		mypublishactivity = (RelativeLayout) getView().findViewById(R.id.mypublishactivity);
		mypublishactivity.setOnClickListener(this);
		// 判断用户是否注册教练，如是，那么预约管理预约详情变成课程管理我的约课，如没有注册，依然维持预约管理预约详情
		String url = getString(R.string.ip) + "/coachMobileController/isCoach.do";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		String userId = getActivity().getSharedPreferences("log", Context.MODE_PRIVATE).getString("userid", "");
		params.put("userId", userId);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String string = new String(responseBody);
				try {
					JSONObject jo = new JSONObject(string);
					// An "object" value of "1" hides the reservation management and rl_sqjl rows
					// and shows curriculum management, rl_kcgl and my reservation; any other value
					// shows the reverse set.
					if (jo.get("object").toString().equals("1")) {
						reservationManager.setVisibility(View.GONE);
						rl_sqjl.setVisibility(View.GONE);
						curriculumManagement.setVisibility(View.VISIBLE);
						rl_kcgl.setVisibility(View.VISIBLE);
						myReservation.setVisibility(View.VISIBLE);
					} else {
						reservationManager.setVisibility(View.VISIBLE);
						rl_sqjl.setVisibility(View.VISIBLE);
						curriculumManagement.setVisibility(View.GONE);
						rl_kcgl.setVisibility(View.GONE);
						myReservation.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// The toast is shown only while the fragment is still attached to an activity.
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "暂无查询数据", 500).show();
				}
			}
		});
	}

	// 界面跳转
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set:
			// 设置界面
			Intent intent = new Intent(getActivity(), SetActivity.class);
			startActivity(intent);
			break;
		case R.id.myMessage:
			// 我的个人信息界面(未登陆的情况下，弹窗？)
			if (SportsApplication.isLogin()) {
				if (userMobile != null) {
					Intent intent2 = new Intent(getActivity(), MyInformationActivity.class);
					Bundle bundle = new Bundle();
					// The profile travels as a Serializable extra under the key "user".
					bundle.putSerializable("user", userMobile);
					intent2.putExtras(bundle);
					startActivity(intent2);
				} else {
					Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_LONG).show();
					getinfo();
				}

			} else {
				// 登陆界面
				LoginUtil.goToLogin(getActivity());
			}
			break;
		case R.id.receiveVouchers:
			// 领券中心
			jump(ReceiveVouchersActivity.class);
			break;
		case R.id.myVouchers:
			// 我的代金券
			jump(MyVouchersActivity.class);
			break;
		case R.id.myerweima:
			// 我的二维码
			jump(QRcodeActivity.class);
			break;
		case R.id.mypublishactivity:
			// 我的发布
			jump(MypublishActivity.class);
			break;
		case R.id.reservationOrder:
			// 预定单
			jump(ReservationOrderActivity.class);
			break;
		case R.id.siteOrder:
			// 场地单
			jump(SiteOrderActivity.class);
			break;
		case R.id.purchaseOrder:
			// 购买单
			jump(PurchaseOrderActivity.class);
			break;
		case R.id.myCollection:
			// 我的收藏
			jump(MyCollectionActivity.class);
			break;
		case R.id.reservationManager:
			// 预约管理
			jump(ReservationManagerActivity.class);
			break;
		case R.id.curriculumManagement:
			//课程管理
			jump(CurriculumManagementActivity.class);
			break;
		case R.id.myReservation:
			//我的约课
			jump(MyReservationActivity.class);
		}
	}

	/**
	 * Starts the given activity when the login flag is set, and otherwise hands off to the login
	 * flow instead.
	 */
	private void jump(Class targetActivity) {
		Boolean b = SportsApplication.isLogin();
		if (b) {
			Intent intent = new Intent(getActivity(), targetActivity);
			startActivity(intent);
		} else {
			LoginUtil.goToLogin(getActivity());
		}
	}
}
