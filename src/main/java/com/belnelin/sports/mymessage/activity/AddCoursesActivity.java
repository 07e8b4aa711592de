/*
 * Form for publishing a course: title, number of people, date, begin and end time, a cascading
 * province, city and county choice, address and price. init binds the views and then
 * intoChoiceRegional fills the province spinner; each selection loads the next level's list and
 * stores its id in a field. The publish button calls sendmessage, which checks the fields in a
 * fixed order and posts them with the stored user id and area ids. On a successful reply the
 * screen closes; any other reply or a request failure shows a toast and keeps the form.
 */
package com.belnelin.sports.mymessage.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belnelin.sports.R;
import com.belnelin.sports.common.MessageMobile;
import com.belnelin.sports.home.db.MyDBHelper;
import com.belnelin.sports.home.mobile.AreaMobile;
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

public class AddCoursesActivity extends Activity implements View.OnClickListener{
	/**
	 * Holds the picked date as year-month-day without zero padding; sendmessage prefixes it to
	 * both times.
	 */
	TextView dater;
	TextView fabu;
	EditText title, number;
	TextView beginTime, endTime;
	EditText address,money;
	Button release;
	private String userId;
	private DatePicker date;
	private TimePicker timePicker;
	private Dialog dialog;
	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;
	
    //定义数据
    List<AreaMobile> provinceList;
    List<AreaMobile> cityList;
    List<AreaMobile> countyList;
    
    //定义Id   Long
    Long provinceId;
    /**
     * Each id stays null until its spinner reports a selection, and changes on every later
     * selection.
     */
    Long cityId;
    Long countyId;
    
    Spinner choiceprovince;
    Spinner choicecity;
    Spinner choicecounty;
	
	/**
	 * Taken once in init, so every picker dialog opens at the date and time the screen was
	 * created.
	 */
	Calendar calendar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymessage_addcourses_activity);
		init();
	}
	
	public void init(){
	    calendar = Calendar.getInstance();
		title = (EditText) findViewById(R.id.title);
		number = (EditText) findViewById(R.id.pNumber);
		dater = (TextView) findViewById(R.id.tv_years_addkecheng);
		dater.setOnClickListener(this);
		beginTime = (TextView) findViewById(R.id.beginTimerr);
		beginTime.setOnClickListener(this);
		endTime = (TextView) findViewById(R.id.endTimerr);
		endTime.setOnClickListener(this);
		address = (EditText) findViewById(R.id.address);
		money = (EditText) findViewById(R.id.editText1a);
		fabu = (TextView) findViewById(R.id.tv_fabu_addkecheng);
		fabu.setOnClickListener(this);
		back = (RelativeLayout) findViewById(R.id.iv_fanhui_addkecheng);
		back.setOnClickListener(this);
		
		choiceprovince = (Spinner) findViewById(R.id.sp_choiceprovince_sport_friend_release_activity1);
        choicecity = (Spinner) findViewById(R.id.sp_choicecity_sport_friend_release_activity1);
        choicecounty = (Spinner) findViewById(R.id.sp_choicecounty_sport_friend_release_activity1);
        // Must run after the three spinners are found above, since it sets their adapters and
        // listeners.
        intoChoiceRegional();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_fanhui_addkecheng:
			finish();
			break;
		case R.id.tv_years_addkecheng: 
			new DatePickerDialog(AddCoursesActivity.this,DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int years, int monthOfYear,
						int dayOfMonth) {
		            // The picker's months start at zero, so monthOfYear 2 is shown as 3; neither
		            // month nor day is zero-padded.
		            dater.setText(years+"-"+(monthOfYear+1)+"-"+dayOfMonth);
				}
			}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show(); 
			break;
		case R.id.beginTimerr:
		new TimePickerDialog(AddCoursesActivity.this, DatePickerDialog.THEME_HOLO_LIGHT, new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					// Minutes are not padded: 9:05 is shown as "9:5", which the HH:mm parse in
					// sendmessage still reads as 09:05.
					beginTime.setText(hourOfDay+":"+minute);
				} 
			}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
			
			break;
		case R.id.endTimerr:
			new TimePickerDialog(AddCoursesActivity.this, DatePickerDialog.THEME_HOLO_LIGHT, new TimePickerDialog.OnTimeSetListener() {				
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {	
					endTime.setText(hourOfDay+":"+minute);
				}
			}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
			break;
		case R.id.tv_fabu_addkecheng:
			sendmessage();
			break;
		default:
			break;
		}
	}
	
	private RelativeLayout back;
	
	private void getDate(){
		new DatePickerDialog(
				getApplicationContext(),
				DatePickerDialog.THEME_HOLO_LIGHT,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int years, int monthOfYear,int dayOfMonth) {
						String month;
						if((monthOfYear+1)>=10){
							month = String.valueOf(monthOfYear+1);
						}
						 else {
							 month = "0"+(monthOfYear+1);
						}
						System.out.println(years+"-"+(monthOfYear+1)+"-"+dayOfMonth);

						
				}
			}, calendar.get(Calendar.YEAR), calendar
			.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
	}
	 
	//发送数据
	private void sendmessage() {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = getString(R.string.ip)
				+ "/coachMobileController/addCurriculum.do";
		RequestParams params = new RequestParams();
		SharedPreferences preferences = getSharedPreferences("log", MODE_PRIVATE);
		// The user id comes from the "log" preferences under "userid", and an empty string is sent
		// when it is absent.
		userId = preferences.getString("userid", "");
		params.put("userId", userId);
		//判断时间
		SimpleDateFormat sdf=new SimpleDateFormat("HH:mm", Locale.CHINA);
		try {
		  Date beginT=sdf.parse(beginTime.getText().toString());
		  Date endT=sdf.parse(endTime.getText().toString());
		  // True when the end time is earlier than the begin time: begin 10:30 with end 9:00 gives
		  // true, while equal times give false and pass.
		  isOk = endT.before(beginT);
		} catch (ParseException e1) {
		  e1.printStackTrace();

		}
 
		// The checks run in order, and only the first failing one shows its toast; a people count
		// or price fails only when it is empty or exactly "0", so "00" passes.
		if (title.getText().toString().equals("")) {
			toastMake("请输入课程名称");
		} else if (number.getText().toString().equals("")||number.getText().toString().equals("0")) {
			toastMake("请输入授课人数");
		} else if (dater.getText().toString().equals("")||beginTime.getText().toString().equals("")||endTime.getText().toString().equals("")) {
			toastMake("请输入授课时间");
		} else if (address.getText().toString().equals("")) {
			toastMake("请输入授课地点");
		} else if (money.getText().toString().equals("")||money.getText().toString().equals("0")) {
			toastMake("请输入课程单价");
        } else if(isOk){
        	toastMake("请重新选择时间");
        	// Both times are cleared so that a new pair must be picked before publishing again.
        	beginTime.setText("");
        	endTime.setText("");
        }	
		else {
			// Reached only when every check above has passed.
			params.put("title", title.getText().toString());
			int totalP = Integer.parseInt(number.getText().toString());
			params.put("totalPeople", totalP);
			// The sent value is date, space, time and ":00", for example a begin time of "9:5" is
			// sent as that date followed by " 9:5:00".
			params.put("beginTime",(dater.getText().toString()+" "+beginTime.getText().toString()+":00"));
			params.put("endTime",(dater.getText().toString()+" "+endTime.getText().toString()+":00"));
			
			// These ids are whatever the spinner listeners last stored; the province, city and
			// county values are read from separate fields.
			params.put("provinceId", provinceId);
			params.put("cityId",cityId);
			params.put("areaId", countyId);
			params.put("address", address.getText().toString());
			params.put("price", Double.parseDouble(money.getText().toString()));
			
			client.post(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					String str = new String(responseBody);
					MessageMobile msg = new Gson().fromJson(str,
							MessageMobile.class);
					// Both branches show the server's message, but only success closes the form.
					if (msg.getSuccess()) {
						Toast.makeText(AddCoursesActivity.this,
								msg.getMessage(), Toast.LENGTH_SHORT).show();
						finish();
					}
					else{
						Toast.makeText(AddCoursesActivity.this,
								msg.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
				

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					Toast.makeText(AddCoursesActivity.this,
							"请求失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * Spinner adapter that shows each area's name. getItem returns null and getItemId returns 0,
	 * so the listeners look rows up in their lists by position.
	 */
	public class spAdp extends BaseAdapter{

		List<AreaMobile> areaMobiles;
		
		public spAdp(List<AreaMobile> areaMobiles){
			this.areaMobiles = areaMobiles;
		}
		
		@Override
		public int getCount() {
			return areaMobiles.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			hondler name;
			if(convertView == null){
				name = new hondler();
				// Recycled views keep their holder in the tag, so only new views are inflated and
				// searched.
				convertView = LayoutInflater.from(AddCoursesActivity.this).inflate(R.layout.spinner_item, null);
				name.sp_choice = (TextView) convertView.findViewById(R.id.sp_choice);
				convertView.setTag(name);
			}else{
				name = (hondler) convertView.getTag();
			}
			name.sp_choice.setText(areaMobiles.get(position).getAreaname());
			
			return convertView;
		}
        public class hondler{
        	TextView sp_choice;
        }
	}
	
	private void toastMake(String text) {
		Toast.makeText(AddCoursesActivity.this, text, 500).show();
	}
	
	private void intoChoiceRegional(){
		
		// Province rows are whatever MyDBHelper.findIdAndNameByPid returns for 100000, and the
		// spinner reports its initial selection through onItemSelected, which starts the cascade.
		provinceList = MyDBHelper.findIdAndNameByPid(this, 100000);
		spAdp spAdp = new spAdp(provinceList);
		choiceprovince.setAdapter(spAdp);
		choiceprovince.setSelection(0);
		choiceprovince
		.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Each province choice loads a new city list and adapter; the city spinner's
				// resulting selection then reloads the counties, so cityId and countyId follow the
				// new province.
				provinceId = (long) provinceList.get(position)
						.getAreaid();
				cityList = MyDBHelper
						.findIdAndNameByPid(AddCoursesActivity.this,
								provinceId);
				SpinnerAdapter spinneradp = new spAdp(
						cityList);

				choicecity.setAdapter(spinneradp);
				choicecity.setSelection(0);
			}

			@Override
			public void onNothingSelected(
					AdapterView<?> parent) {

			}
		});

        choicecity
		.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// cityList is replaced together with the city adapter, so position indexes the
				// list the spinner is showing.
				cityId = (long) cityList.get(position).getAreaid();

				countyList = MyDBHelper
						.findIdAndNameByPid(AddCoursesActivity.this,
								cityId);

				SpinnerAdapter spinneradp = new spAdp(
						countyList);

				choicecounty.setAdapter(spinneradp);

				choicecounty.setSelection(0);

			}

			@Override
			public void onNothingSelected(
					AdapterView<?> parent) {

			}

		});
		
		choicecounty
		.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The last level only stores its id; sendmessage sends it as areaId.
				countyId = (long) countyList.get(position).getAreaid();
			}

			@Override
			public void onNothingSelected(
					AdapterView<?> parent) {

			}

		});
		
	}
	
	/**
	 * Set by sendmessage before its checks run, and read only by the isOk branch.
	 */
	private boolean isOk;

}
