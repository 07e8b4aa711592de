/*
 * Shows a form for publishing a sports-friend activity, or editing one, and posts it to the
 * server. onCreate wires the views through init, which also loads the province, city and county
 * spinners from the local database. If the launching extras carry any TYPE other than TYPE1, the
 * passed activity is written into the form. The date and time dialogs write text into TextViews,
 * and on submit onClick reads that text back, validates it and hands it to getInfo for the POST.
 * The fields info, type, sponsorJoins and the three region ids are shared between the listeners
 * and the submit path.
 */
package com.belnelin.sports.sportfriend.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belnelin.sports.R;
import com.belnelin.sports.common.MessageMobile;
import com.belnelin.sports.home.db.MyDBHelper;
import com.belnelin.sports.home.mobile.AreaMobile;
import com.belnelin.sports.sportfriend.mobile.ActivityInfoMobileModel;
import com.belnelin.sports.util.VerificationUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;

/**
 * Implements OnClickListener itself, so one onClick switch serves the back button, the three
 * picker fields, the two join options and the submit button, each registered in init.
 */
public class SportFriendReleaseActivity extends Activity implements
		OnClickListener {
	private TextView timeend;
	private DatePicker date;
	private TimePicker timePicker;
	private TextView tv_date;
	private int year, month, day;
	private TextView time;
	private int hour, minute;
	private RelativeLayout back;
	private TextView title;
	private RelativeLayout rl_ok;
	private ImageView iv_yes;
	private ImageView iv_no;
	private LinearLayout ll_yes;
	private LinearLayout ll_no;
	private EditText et_content;// 内容
	private EditText et_address;// 地址
	private EditText et_number;// 人数
	private EditText et_money;// 费用
	private EditText et_phone;// 联系方式
	/**
	 * 1 when the sponsor joins and 0 otherwise; sent as isSponsor and switched by the two option
	 * rows.
	 */
	private int sponsorJoins = 1;// 是否是发起人参加
	/**
	 * The date dialog always replaces it, while the time dialogs create it only if it is absent.
	 */
	Calendar calendar;
	private Spinner sp;
	Spinner choiceprovince, choicecity, choicecounty;
	/**
	 * Rows shown by each region spinner. The selection listeners index these lists by position,
	 * because the adapter's getItem returns null.
	 */
	List<AreaMobile> provinceList, cityList, countyList;
	/**
	 * Area ids of the current selections, null until the matching spinner's first selection
	 * callback; sent as provinceId, cityId and areaId.
	 */
	Long provinceId, cityId, countyId;
	String typeName;
	/**
	 * Non-null while editing: it adds the id to the request and decides which city and county rows
	 * are selected.
	 */
	private ActivityInfoMobileModel info;
	private int hours;
	private int minutes;

	/**
	 * spinner的类型
	 */
	private int type = 0;

	/**
	 * init must run first, because it finds the views and builds provinceList, and
	 * putMyactivityinf fills both.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sport_friend_release_activity);
		init();
		Bundle bundle = getIntent().getExtras();
		// A missing TYPE defaults to the empty string, which also takes the edit branch.
		if (!bundle.getString("TYPE", "").equals("TYPE1")) {
			info = (ActivityInfoMobileModel) bundle.getSerializable("info");
			// 编辑已有活动
			putMyactivityinf();
		}

	}

	/**
	 * Finds every view, registers this activity as the click listener, gives the phone field a
	 * phone keyboard, then sets up the sport spinner and finally the region cascade.
	 */
	private void init() {
		back = (RelativeLayout) findViewById(R.id.rl_back_public_title_info);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.tv_title_public_title_info);
		title.setText("发布活动");

		tv_date = (TextView) findViewById(R.id.tv_date_sport_friend_release_activity);// 日期
		tv_date.setOnClickListener(this);
		time = (TextView) findViewById(R.id.tv_times_sport_friend_release_activity);// 活动开始
		time.setOnClickListener(this);
		timeend = (TextView) findViewById(R.id.tv_times_end_sport_friend_release_activity);// 活动结束
		timeend.setOnClickListener(this);
		iv_yes = (ImageView) findViewById(R.id.iv_yes);
		iv_no = (ImageView) findViewById(R.id.iv_no);
		ll_yes = (LinearLayout) findViewById(R.id.ll_yes_sport_friend);
		ll_yes.setOnClickListener(this);
		ll_no = (LinearLayout) findViewById(R.id.ll_no_sport_friend);
		ll_no.setOnClickListener(this);
		rl_ok = (RelativeLayout) findViewById(R.id.rl_ok__sport_friend_release_activity);
		rl_ok.setOnClickListener(this);
		et_content = (EditText) findViewById(R.id.et_content_sport_friend_release_activity);
		et_address = (EditText) findViewById(R.id.et_address_sport_friend_release_activity);// 地址
		et_number = (EditText) findViewById(R.id.et_number_sport_friend_release_activity);// 人数
		et_money = (EditText) findViewById(R.id.et_money_sport_friend_release_activity);// 费用
		et_phone = (EditText) findViewById(R.id.et_phone_sport_friend_release_activity);// 联系方式
		choiceprovince = (Spinner) findViewById(R.id.sp_choiceprovince_sport_friend_release_activity);
		choicecity = (Spinner) findViewById(R.id.sp_choicecity_sport_friend_release_activity);
		choicecounty = (Spinner) findViewById(R.id.sp_choicecounty_sport_friend_release_activity);
		et_phone.setInputType(InputType.TYPE_CLASS_PHONE);
		sp = (Spinner) findViewById(R.id.spinner_type);
		sp.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The name comes from the same string array by position, and the sent type is
				// one-based: position 0 gives type 1, position 2 gives type 3.
				typeName = getResources().getStringArray(R.array.topy)[position];
				type = position + 1;

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		intoChoiceRegional();
	}

	/**
	 * Provinces are the children of parent id 100000 in the local database, and each lower level
	 * is loaded on demand with the chosen parent's area id.
	 */
	private void intoChoiceRegional() {
		// onCreate加载内容
		provinceList = MyDBHelper.findIdAndNameByPid(
				SportFriendReleaseActivity.this, 100000L);
		spAdp adp = new spAdp(provinceList);
		choiceprovince.setAdapter(adp);
		// Preselects the sixth province, so the province list must hold at least six entries.
		// Changing the province replaces cityList and selects city 0, which in turn reloads
		// countyList, so all three ids follow the chain.
		// When editing, the edited activity's city and district are selected instead of row 0.
		choiceprovince.setSelection(5);
		choiceprovince.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// cityList is replaced before the new adapter is set, so the city listener's
				// positions index the fresh list.
				provinceId = (long) provinceList.get(position).getAreaid();
				cityList = MyDBHelper.findIdAndNameByPid(
						SportFriendReleaseActivity.this, provinceId);
				choicecity.setAdapter(new spAdp(cityList));
				// rowOf falls back to row 0 when the name is not in the new list, for example
				// after the user picks a different province.
				choicecity.setSelection(info == null ? 0 : rowOf(cityList, info.getCityName()));
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		choicecity.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				cityId = (long) cityList.get(position).getAreaid();
				countyList = MyDBHelper.findIdAndNameByPid(
						SportFriendReleaseActivity.this, cityId);
				choicecounty.setAdapter(new spAdp(countyList));
				choicecounty.setSelection(info == null ? 0 : rowOf(countyList, info.getAreaName()));
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		choicecounty.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Last link of the chain: it only records the id and reloads nothing.
				countyId = (long) countyList.get(position).getAreaid();

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	/**
	 * Sends every field as one form POST to publishActivity.do under the base address in
	 * R.string.ip. The parameters shadow the fields of the same names, so the values onClick
	 * passes are the ones sent. Each time is joined to the date with seconds appended: a start
	 * text of 9:5 becomes the date, a space and 9:5:00.
	 */
	private void getInfo(String contents, String datee, String times,
			String timesend, int type, String addresss, int numbers,
			Double moneys, int isSponsor, Long provinceId, Long cityId,
			Long countyId, String phone) {
		String url = getString(R.string.ip)
				+ "/activityMobileController/publishActivity.do";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("title", contents);// 内容
		params.put("endTime", datee + " " + timesend + ":00");// 活动结束时间
		params.put("beginTime", datee + " " + times + ":00");// 活动开始时间
		params.put("type", type);// sporttype
		params.put("provinceId", provinceId);// 省
		params.put("cityId", cityId);// 市
		params.put("areaId", countyId);// 区
		params.put("address", addresss);// 地址
		params.put("totalPeople", numbers);// 人数
		params.put("price", moneys);// 费用
		params.put("isSponsor", isSponsor);
		params.put("phoneNo", phone);
		// 编辑时带上活动id, 服务器据此更新原活动
		if (info != null) params.put("id", info.getId());
		// The user id is read from the private preferences file log under the key userid and is
		// sent with each request.
		SharedPreferences preferences = SportFriendReleaseActivity.this
				.getSharedPreferences("log", Context.MODE_PRIVATE);
		String userIda = preferences.getString("userid", "");
		params.put("userId", userIda);// userid
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// The body is decoded with the platform default charset and parsed by Gson into
				// MessageMobile. The server message is shown either way, and the screen closes
				// only on success, so a rejected form stays editable.
				String str = new String(responseBody);
				Log.i("SportFriendRelease", str);
				MessageMobile msg = new Gson().fromJson(str, MessageMobile.class);
				if (msg.getSuccess() == true) {
					Toast.makeText(SportFriendReleaseActivity.this,
							msg.getMessage(), Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(SportFriendReleaseActivity.this,
							msg.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		String content = "";// 内容
		String address = "";// 地址
		String number = "";// 人数
		String money = "";// 费用
		switch (v.getId()) {
		case R.id.rl_back_public_title_info:
			finish();
			break;
		case R.id.tv_date_sport_friend_release_activity:
			calendar = Calendar.getInstance();
			new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// monthOfYear is zero-based, so adding one gives the calendar month: 2
							// becomes 3. Neither month nor day is zero-padded.
							tv_date.setText(year + "-" + (monthOfYear + 1)
									+ "-" + dayOfMonth);
						}
					}, calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH)).show();
			break;
		case R.id.tv_times_sport_friend_release_activity:
			// Reuses a calendar made by an earlier date or time dialog, so this dialog opens at
			// that earlier moment rather than the current time.
			if (calendar == null) {
				calendar = Calendar.getInstance();
			}
			new TimePickerDialog(this, TimePickerDialog.THEME_HOLO_LIGHT,
					new TimePickerDialog.OnTimeSetListener() {

						@Override
						public void onTimeSet(TimePicker view, int hourOfDay,
								int minute) {
							// Written as hour:minute without padding, so 9 and 5 give 9:5; submit
							// parses this text back with HH:mm.
							time.setText(hourOfDay + ":" + minute);
						}
					}, calendar.get(Calendar.HOUR_OF_DAY),
					calendar.get(Calendar.MINUTE), true).show();
			break;
		case R.id.tv_times_end_sport_friend_release_activity:
			if (calendar == null) {
				calendar = Calendar.getInstance();
			}
			new TimePickerDialog(this, TimePickerDialog.THEME_HOLO_LIGHT,
					new TimePickerDialog.OnTimeSetListener() {

						@Override
						public void onTimeSet(TimePicker view, int hourOfDay,
								int minute) {
							timeend.setText(hourOfDay + ":" + minute);
						}
					}, calendar.get(Calendar.HOUR_OF_DAY),
					calendar.get(Calendar.MINUTE), true).show();
			break;
		// The two option rows exclude each other: each sets sponsorJoins and swaps the icons so
		// that the chosen row shows yes.
		case R.id.ll_yes_sport_friend:
			sponsorJoins = 1;
			iv_yes.setImageResource(R.drawable.yes);
			iv_no.setImageResource(R.drawable.no);
			break;
		case R.id.ll_no_sport_friend:
			sponsorJoins = 0;
			iv_yes.setImageResource(R.drawable.no);
			iv_no.setImageResource(R.drawable.yes);
			break;
		case R.id.rl_ok__sport_friend_release_activity:// 提交
			content = et_content.getText().toString();// 内容
			address = et_address.getText().toString();// 地址
			number = et_number.getText().toString();// 人数
			money = et_money.getText().toString();// 费用
			// Every text field except the phone must be non-empty, and so must the three picker
			// fields. The phone is checked separately below, and a failed phone check returns
			// before any number is parsed.
			if (content.equals("") || address.equals("") || number.equals("")
					|| money.equals("")
					|| tv_date.getText().toString().equals("")
					|| time.getText().toString().equals("")
					|| timeend.getText().toString().equals("")) {
				Toast.makeText(getApplicationContext(), "内容不能为空",
						Toast.LENGTH_SHORT).show();
			} else {
				if (!VerificationUtil.isPhoneNumber(et_phone.getText()
						.toString())) {
					Toast.makeText(getApplicationContext(), "请填写正确的联系方式",
							Toast.LENGTH_SHORT).show();
					return;
				}
				String contents = et_content.getText().toString();// 内容
				String addresss = et_address.getText().toString();// 地址
				int numbers = Integer.valueOf(et_number.getText().toString());// 人数,
				Double moneys = Double.valueOf(et_money.getText().toString());// 金额
				et_phone.getText().toString();
				String datee = tv_date.getText().toString();
				String times = time.getText().toString();
				String timesend = timeend.getText().toString();
				// Only clock times on the same day are compared. Start 9:30 with end 10:00 passes.
				// Equal times, or an end past midnight such as 23:00 to 1:00, are rejected because
				// before is strict.
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm",
						Locale.CHINA);
				try {
					Date d = sdf.parse(timeend.getText().toString());
					Date begin = sdf.parse(time.getText().toString());
					boolean sta = begin.before(d);
					if (sta) {
						getInfo(contents, datee, times, timesend, type,
								addresss, numbers, moneys, sponsorJoins, provinceId,
								cityId, countyId, et_phone.getText().toString());
					} else {
						Toast.makeText(this, "结束时间早于开始时间", Toast.LENGTH_SHORT)
								.show();
					}

				} catch (ParseException e) {
					// Time text that cannot be parsed is only logged, with no message and no
					// request.
					e.printStackTrace();
				}

			}
			break;
		}

	}

	/**
	 * 编辑时回显活动信息
	 */
	private void putMyactivityinf() {

		// Runs after init, so the province selection below overrides the default sixth row.
		Log.i("infoinfo", info.getMonthAndDay());

		// These strings go straight into the picker fields, so they are the text that submit later
		// joins and parses with HH:mm.
		tv_date.setText(info.getMonthAndDay());// 活动日期
		time.setText(info.getBeginTime());
		timeend.setText(info.getEndTime());// 活动开始结束
		// The icons and the isSponsor value held in sponsorJoins follow the activity's sponsor status.
		if (info.getStatus() == 0) {
			sponsorJoins = 0;
			iv_yes.setImageResource(R.drawable.no);
			iv_no.setImageResource(R.drawable.yes);
		} else if (info.getStatus() == 0) {
			iv_yes.setImageResource(R.drawable.no);
			iv_no.setImageResource(R.drawable.yes);
		}

		et_content.setText(info.getTitle());
		et_address.setText(info.getAddress());
		// The numbers are turned into text by concatenation, so setText takes the CharSequence
		// overload and not the one that treats an int as a resource id.
		et_number.setText(info.getTotalPeople() + "");
		et_money.setText(info.getPrice() + "");
		et_phone.setText(info.getPhoneNo());
		// The activity's own sport and region are selected, so that what the user doesn't change stays.
		sp.setSelection(info.getType() - 1);
		choiceprovince.setSelection(rowOf(provinceList, info.getProvinceName()));
	}

	/** The row of the list with the given area name, else the first row. */
	private int rowOf(List<AreaMobile> list, String name) {
		// Linear scan comparing names exactly. A null name matches no row and yields 0, and when
		// names repeat, the first match wins.
		for (int n = 0; n < list.size(); n++) {
			if (list.get(n).getAreaname().equals(name)) {
				return n;
			}
		}
		return 0;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the reference to the edited activity when the screen is destroyed.
		info = null;
	}

	/**
	 * Adapter for the three region spinners that shows only each area's name. getItem returns null
	 * and getItemId returns 0, so callers read the chosen area from their list by position.
	 */
	public class spAdp extends BaseAdapter {
		List<AreaMobile> areaMobiles;

		public spAdp(List<AreaMobile> areaMobiles) {
			this.areaMobiles = areaMobiles;
		}

		@Override
		public int getCount() {
			return areaMobiles.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			hondler holder;
			// Reuses convertView when the spinner offers one, and the holder kept in its tag
			// avoids a findViewById for every row.
			if (convertView == null) {
				holder = new hondler();
				convertView = LayoutInflater
						.from(SportFriendReleaseActivity.this).inflate(
								R.layout.spinner_item, null);
				holder.sp_choice = (TextView) convertView
						.findViewById(R.id.sp_choice);
				convertView.setTag(holder);
			} else {
				holder = (hondler) convertView.getTag();
			}
			holder.sp_choice.setText(areaMobiles.get(position).getAreaname());
			return convertView;
		}

		/**
		 * Holds the single name TextView of a recycled row.
		 */
		public class hondler {
			TextView sp_choice;
		}
	}
}
