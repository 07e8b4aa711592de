/*
 * Lets the user pick a city from the sys_region table or take the one found by Baidu location,
 * then saves the choice. onCreate binds views, loads all level-2 regions sorted by pinyin into the
 * list and the letter index, then starts location updates. Typing filters the list by name prefix,
 * the letter bar jumps to the first city of a letter, and the located city appears on the button.
 * The from extra decides the exit: 0, the default, opens MainActivity with tocity set; any other
 * value returns cityname and cityid as a RESULT_OK result.
 */
package com.belnelin.sports.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.belnelin.sports.R;
import com.belnelin.sports.home.adapter.CityAdapter;
import com.belnelin.sports.home.db.DBHelper;
import com.belnelin.sports.home.mobile.CitymMobile;
import com.belnelin.sports.view.MyLetterListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 城市列表
 */
public class CityListActivity extends Activity implements View.OnClickListener {
	private ListView mlv;
	private TextView mtv;
	private TextView mtvtitle;
	private LocationClient mLocationClient;
	private TextView mtvlocation;
	private EditText met;
	private Button mbt;
	private CityAdapter myadapter = null;
	/**
	 * All cities in pinyin order; shown before any typing and the source for both filtering and
	 * the letter index.
	 */
	private ArrayList<CitymMobile> list;
	private BDLocationListener myListener;
	private MyLetterListView letterListView;
	private ProgressBar mpb;
	private HashMap<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置
	private String[] sections;// 存放存在的汉语拼音首字母
	private List<CitymMobile> filterDateList;// 筛选后ListView显示的数据
	private RelativeLayout mrlback;
	/**
	 * Located city name and its id, both filled when a location with a city arrives.
	 */
	private String cityname;
	private int cityid;
	private int areaid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_citylist_activity);
		initview();
		// initcitydata sets its adapter on mlv, which initview must find first.
		initcitydata();
		initlocation();
	}

	private void initview() {
		mlv = (ListView) findViewById(R.id.list_view);
		mtv = (TextView) findViewById(R.id.dialog);
		letterListView = (MyLetterListView) findViewById(R.id.MyLetterListView01);
		letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
		letterListView.setTextView(mtv);
		met = (EditText) findViewById(R.id.edit);
		met.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 根据输入框输入值的改变来过滤搜索
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		mtvlocation = (TextView) findViewById(R.id.citylistactivity_tv);
		mpb = (ProgressBar) findViewById(R.id.citylistactivity_pb);
		mbt = (Button) findViewById(R.id.citylistactivity_bt);
		mbt.setOnClickListener(this);
		mtvtitle = (TextView) findViewById(R.id.title_tv_title);
		mtvtitle.setText("切换城市");
		mrlback = (RelativeLayout) findViewById(R.id.title_rl_back);
		mrlback.setOnClickListener(this);
	}

	private void initcitydata() {
		DBHelper dbhelper = new DBHelper(this, "/data/data/com.belnelin.sports/databases/sports.db", null, 1);
		list = new ArrayList<CitymMobile>();
		try {
			dbhelper.createDataBase();
			SQLiteDatabase db = dbhelper.getWritableDatabase();
			// Columns are read by index, so this depends on the sys_region column order; the
			// pinyin ordering lets initIndexer treat each first letter as one contiguous block.
			Cursor c = db.rawQuery("select * from sys_region where levelType=2 order by pinyin", null);
			while (c.moveToNext()) {
				CitymMobile city = new CitymMobile(c.getString(4), c.getString(3),c.getInt(0));
				list.add(city);
			}
			c.close();
			db.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		myadapter = new CityAdapter(this, list);
		mlv.setAdapter(myadapter);
		mlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				// filterDateList stays null until the first edit, so the position indexes
				// whichever list the adapter shows: the filtered one after typing, the full list
				// before.
				if(filterDateList != null)
				{
					// from 0 jumps back to MainActivity with tocity; otherwise the caller gets the
					// city through setResult. Both paths first store name and id in the sports
					// preferences.
					if(getIntent().getIntExtra("from", 0) == 0)
					{
						Intent cityintent = new Intent(CityListActivity.this,MainActivity.class);
						cityintent.putExtra("tocity", true);
						cityintent.putExtra("cityname", filterDateList.get(position).getCityname());
						getSharedPreferences("sports",MODE_PRIVATE).edit().putString("cityname", filterDateList.get(position).getCityname()).commit();
						getSharedPreferences("sports",MODE_PRIVATE).edit().putInt("cityid", filterDateList.get(position).getCityid()).commit();
						startActivity(cityintent);
						finish();
					}else{
						
						getSharedPreferences("sports",MODE_PRIVATE).edit().putString("cityname", filterDateList.get(position).getCityname()).commit();
						getSharedPreferences("sports",MODE_PRIVATE).edit().putInt("cityid", filterDateList.get(position).getCityid()).commit();
						Intent intent = new Intent();
						intent.putExtra("cityname", filterDateList.get(position).getCityname());
						intent.putExtra("cityid", filterDateList.get(position).getCityid());
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				}else{
					if (getIntent().getIntExtra("from", 0) == 0) {
						Intent cityintent = new Intent(CityListActivity.this, MainActivity.class);
						cityintent.putExtra("tocity", true);
						cityintent.putExtra("cityname", list.get(position).getCityname());
						getSharedPreferences("sports",MODE_PRIVATE).edit().putString("cityname", list.get(position).getCityname()).commit();
						getSharedPreferences("sports",MODE_PRIVATE).edit().putInt("cityid", list.get(position).getCityid()).commit();
						startActivity(cityintent);
						finish();
					} else {
						getSharedPreferences("sports",MODE_PRIVATE).edit().putString("cityname", list.get(position).getCityname()).commit();
						getSharedPreferences("sports",MODE_PRIVATE).edit().putInt("cityid", list.get(position).getCityid()).commit();
						Intent intent = new Intent();
						intent.putExtra("cityname", list.get(position).getCityname());
						intent.putExtra("cityid", list.get(position).getCityid());
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				
				}
			}
		});
		initIndexer();
	}

	/**
	 * 通过首字母定位位置
	 */
	private void initIndexer() {
		alphaIndexer = new HashMap<String, Integer>();
		// Only the first index of each letter is filled; the other slots stay null.
		sections = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			// 当前的拼音就是汉语拼音首字母
			String currentStr = list.get(i).getPinyin().substring(0, 1);
			// Index 0 compares against a blank, so the first city always starts a section.
			// Example: pinyin anshan, baotou, beijing gives a at 0 and b at 1, and beijing adds
			// nothing. Every pinyin must be non-empty or substring throws.
			String previewStr = (i - 1) >= 0 ? list.get(i - 1).getPinyin().substring(0, 1) : " ";
			if (!previewStr.equals(currentStr)) {
				String name = list.get(i).getPinyin().substring(0, 1);
				alphaIndexer.put(name, i);
				Log.i("name", name);
				sections[i] = name;
			}
		}
	}

	/**
	 * 根据输入文字过滤显示ListView，城市名以输入内容开头的保留
	 */
	private void filterData(String filterStr) {

		// A new list object is made on each keystroke, and an empty query points filterDateList at
		// the full list itself.
		filterDateList = new ArrayList<CitymMobile>();

		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = list;
		} else {
			filterDateList.clear();
			for (CitymMobile citybean : list) {
				String name = citybean.getCityname();
				// 根据文字过滤
				if ((name.indexOf(filterStr)) == 0) {
					filterDateList.add(citybean);
				}
			}
		}
		myadapter.updateListView(filterDateList);
	}

	private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(final String s) {
			// Letters from the bar are lowercased to match keys taken from the pinyin; a letter
			// with no city leaves the scroll position unchanged.
			String str = s.toLowerCase();
			int position;
			if (alphaIndexer.get(str) != null) {
				Log.i("listview", "change");
				position = alphaIndexer.get(str);
				mlv.setSelection(position);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_rl_back:
			if(getIntent().getIntExtra("from", 0) == 0)
			{
				finish();
			}else{
				Intent intent = new Intent();
				// The result falls back to hard-coded defaults when no city was ever saved, so the
				// caller always gets a name and an id.
				intent.putExtra("cityname", getSharedPreferences("sports",MODE_PRIVATE).getString("cityname", "沈阳"));
				intent.putExtra("cityid", getSharedPreferences("sports",MODE_PRIVATE).getInt("cityid", 210100));
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
			
			break;
		// Located-city button. It is only visible after a city arrives; its id is looked up then.
		case R.id.citylistactivity_bt:
			if(getIntent().getIntExtra("from", 0) == 0)
			{
				
				Intent cityintent = new Intent(this,MainActivity.class);
				cityintent.putExtra("tocity", true);
				cityintent.putExtra("cityname", cityname);
				cityintent.putExtra("cityid", cityid);
				// This path writes only the name, to the login preferences file, while the id
				// travels in the intent; the other path stores both in sports.
				getSharedPreferences("login",MODE_PRIVATE).edit().putString("cityname", cityname).commit();
				startActivity(cityintent);
				finish();
			}else{
				getSharedPreferences("sports",MODE_PRIVATE).edit().putString("cityname", cityname).putInt("cityid", cityid).commit();
				Intent intent = new Intent();
				intent.putExtra("cityname", cityname);
				intent.putExtra("cityid", cityid);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
			break;

		}

	}

	// 初始化定位
	private void initlocation() {
		myListener = new MyLocationListener();
		mLocationClient = new LocationClient(getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 高精度定位
		// Updates repeat every 3000 ms until a city is found; address data is requested so getCity
		// can return a name.
		option.setScanSpan(3000);// 定位时间间隔 ms
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(myListener);
		mLocationClient.start();
	}

	private class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation bdloaction) {
			// getCity can be null before the address is resolved; such fixes are ignored and the
			// next update is awaited.
			cityname = bdloaction.getCity();
			if(cityname != null)
			{
				// Drops the last character of the returned name, e.g. 沈阳市 becomes 沈阳, which is
				// then matched against shortName in sys_region.
				cityname = cityname.substring(0, cityname.length() - 1);
				findCityid(cityname);
				mtvlocation.setText("当前定位城市");
				mpb.setVisibility(View.GONE);
				mbt.setVisibility(View.VISIBLE);
				mbt.setText(cityname);
				// Stops after the first named city, so the button text and cityid no longer
				// change.
				mLocationClient.stop();
			}
		}
	}
	
	@Override
	protected void onStop() {
		// Stops updates when the screen is hidden; nothing here starts them again on return.
		mLocationClient.stop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		mLocationClient.unRegisterLocationListener(myListener);
		super.onDestroy();
	}

	private void findCityid(String str) {
		DBHelper dbhelper = new DBHelper(this, "/data/data/com.belnelin.sports/databases/sports.db", null, 1);
		try {
			dbhelper.createDataBase();
			SQLiteDatabase db = dbhelper.getWritableDatabase();
			Cursor c = db.rawQuery("select * from sys_region where shortName = ?", new String[] { str });
			while (c.moveToNext()) {
				// With several matching rows the last one's id wins; with none, cityid keeps its
				// previous value.
				cityid = c.getInt(0);
			}
			c.close();
			db.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if(getIntent().getIntExtra("from", 0) == 0)
			{
				finish();
			}else{
				Intent intent = new Intent();
				intent.putExtra("cityname", getSharedPreferences("sports",MODE_PRIVATE).getString("cityname", "沈阳"));
				intent.putExtra("cityid", getSharedPreferences("sports",MODE_PRIVATE).getInt("cityid", 210100));
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
			break;

		}
		return true;
	}

}
