/*
 * Static lookups over the sys_region table in the local SQLite file sports.db, plus fixed lists of
 * sport types and sexes. Each query method builds its own DBHelper on the same path and calls
 * createDataBase before opening the database. It then reads a cursor and closes both cursor and
 * database. Regions form a tree through pId, with levelType 1, 2 and 3 for the three levels joined
 * in findIdBysqlName. An IOException is printed, and the method returns what it has: an empty
 * list, a null name, or the default id map.
 */
package com.belnelin.sports.home.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belnelin.sports.findcoach.activity.SexMobil;
import com.belnelin.sports.home.mobile.AreaMobile;
import com.belnelin.sports.home.mobile.TypeModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyDBHelper {
	/**
	 * 根据cityid查询area表的数据
	 * @param ct
	 * @return
	 */
	public static List<AreaMobile> findAreaByCityid(Context ct) {
		List<AreaMobile> templist = new ArrayList<AreaMobile>();
		List<AreaMobile> list = new ArrayList<AreaMobile>();
		// templist aliases list from the start, so an IOException still returns a usable empty
		// list.
		templist = list;
		String DB_PATH = "/data/data/com.belnelin.sports/databases/";
		String DB_NAME = "sports.db";
		DBHelper myDbHelper = new DBHelper(ct, DB_PATH + DB_NAME, null, 1);
		SharedPreferences sp = ct.getSharedPreferences("sports",
				Context.MODE_PRIVATE);
		// The city comes from the "sports" preferences key "cityid", defaulting to 210100 when
		// unset.
		int cityid = sp.getInt("cityid", 210100);
		try {
			myDbHelper.createDataBase();
			SQLiteDatabase db = myDbHelper.getWritableDatabase();
			Cursor c = db.rawQuery("select * from sys_region where pId= '"
					+ cityid + "' ", null);
			int i = 0;
			while (c.moveToNext()) {
				// Columns 2, 0 and 1 go to AreaMobile in that order, the same order used for the
				// synthetic entry below.
				AreaMobile bean = new AreaMobile(c.getString(2),
						c.getInt(0), c.getInt(1));
				// Before the first real row, an entry "全城" (whole city) is added with id -1 and
				// that row's parent id. Three districts therefore give four entries, and no rows
				// give an empty list with no whole-city entry.
				if (i == 0) {
					list.add(new AreaMobile("全城", -1, c.getInt(1)));
				}
				list.add(bean);
				i++;
			}
			c.close();
			db.close();
			templist = list;
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		return templist;
	}

	/**
	 * Returns the text column for a region id, or null when nothing matches or createDataBase
	 * fails.
	 */
	public static String findAreaNameByAreaid(Context ct, long Id) {
		String DB_PATH = "/data/data/com.belnelin.sports/databases/";
		String DB_NAME = "sports.db";
		DBHelper myDbHelper = new DBHelper(ct, DB_PATH + DB_NAME, null, 1);
		String name = null;
		try {
			myDbHelper.createDataBase();
			SQLiteDatabase db = myDbHelper.getWritableDatabase();
			Cursor c = db.rawQuery("select text from sys_region where id= '"
					+ Id + "' ", null);
			// Only the first matching row is read; no row leaves the name null.
			if (c.moveToFirst()) {
				name = c.getString(0);
			}
			c.close();
			db.close();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		return name;
	}

	/**
	 * 根据父id查询下级行政区名称，返回集合
	 * 
	 * @param ct
	 * @param pId
	 * @return
	 */
	public static List<AreaMobile> findIdAndNameByPid(Context ct, long pId) {
		List<AreaMobile> templist = new ArrayList<AreaMobile>();
		List<AreaMobile> list = new ArrayList<AreaMobile>();
		templist = list;
		String DB_PATH = "/data/data/com.belnelin.sports/databases/";
		String DB_NAME = "sports.db";
		DBHelper myDbHelper = new DBHelper(ct, DB_PATH + DB_NAME, null, 1);
		try {
			myDbHelper.createDataBase();
			SQLiteDatabase db = myDbHelper.getWritableDatabase();
			Cursor c = db.rawQuery("select * from sys_region where pId= '" + pId
					+ "' ", null);
			while (c.moveToNext()) {
				AreaMobile bean = new AreaMobile(c.getString(2),
						c.getInt(0), c.getInt(1));
				list.add(bean);
			}
			c.close();
			db.close();
			templist = list;
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		return templist;
	}

	/**
	 * 根据3级名称查询省、市、区（县）id
	 * 
	 * @param ct
	 * @param lucency_sheng
	 * @param lucency_shi
	 * @param lucency_qu
	 * @return
	 */
	public static Map<String, Long> findIdBysqlName(Context ct,
			String lucency_sheng, String lucency_shi, String lucency_qu) {
		Map<String, Long> map = new HashMap<String, Long>();
		String DB_PATH = "/data/data/com.belnelin.sports/databases/";
		String DB_NAME = "sports.db";
		DBHelper myDbHelper = new DBHelper(ct, DB_PATH + DB_NAME, null, 1);
		String sql = "SELECT ";
		// Chains three sys_region rows parent to child and matches each level by both name and
		// levelType.
		sql += "a.id AS provinceId,b.id AS cityId,c.id AS areaId ";
		sql += "FROM sys_region a ";
		sql += "INNER JOIN sys_region b ON a.id=b.pId ";
		sql += "INNER JOIN sys_region c ON b.id=c.pId ";
		sql += "WHERE ";
		sql += "a.text=? AND a.levelType=1 ";
		sql += "AND b.text=? AND b.levelType=2 ";
		sql += "AND c.text=? AND c.levelType=3";
		try {
			myDbHelper.createDataBase();
			SQLiteDatabase db = myDbHelper.getWritableDatabase();
			// The names are bound as parameters. String.valueOf turns a null name into the text
			// "null", which then matches only a region with that name.
			Cursor c = db.rawQuery(sql, new String[] {
					String.valueOf(lucency_sheng), String.valueOf(lucency_shi),
					String.valueOf(lucency_qu) });
			// If several chains match, later rows overwrite the map, so the last row's ids are
			// returned.
			while (c.moveToNext()) {
				map.put("provinceId", c.getLong(0));
				map.put("cityId", c.getLong(1));
				map.put("areaId", c.getLong(2));
			}
			c.close();
			db.close();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		// With no match or a failed open, the map falls back to fixed ids. Its cityId 210100
		// equals the default used in findAreaByCityid.
		if (map.size() == 0) {
			map.put("provinceId", 210000l);
			map.put("cityId", 210100l);
			map.put("areaId", 210102l);
		}
		return map;
	}
	public static ArrayList<TypeModel> initTypeList() {
		// Each entry's code equals its list index, from 0 ("全部", all) to 18, matching gettype.
		ArrayList<TypeModel> list=new ArrayList<TypeModel>();
		list.add(new TypeModel("全部",0));
		list.add(new TypeModel("足球",1));
		list.add(new TypeModel("篮球",2));
		list.add(new TypeModel("乒乓球",3));
		list.add(new TypeModel("羽毛球",4));
		list.add(new TypeModel("网球",5));
		list.add(new TypeModel("游泳",6));
		list.add(new TypeModel("瑜伽",7));
		list.add(new TypeModel("舞蹈",8));
		list.add(new TypeModel("骑行",9));
		list.add(new TypeModel("滑板",10));
		list.add(new TypeModel("高尔夫",11));
		list.add(new TypeModel("武术",12));
		list.add(new TypeModel("滑雪",13));
		list.add(new TypeModel("垂钓",14));
		list.add(new TypeModel("攀岩",15));
		list.add(new TypeModel("马拉松",16));
		list.add(new TypeModel("跑步",17));
		list.add(new TypeModel("其他",18));
		return list;
	}

	/**
	 * Maps 0 to 18 to the same names as initTypeList. Any other value returns "".
	 */
	public static String gettype(int type) {
		String name = "";
		switch (type) {
		case 0:
			name = "全部";
			break;
		case 1:
			name = "足球";
			break;
		case 2:
			name = "篮球";
			break;
		case 3:
			name = "乒乓球";
			break;
		case 4:
			name = "羽毛球";
			break;
		case 5:
			name = "网球";
			break;
		case 6:
			name = "游泳";
			break;
		case 7:
			name = "瑜伽";
			break;
		case 8:
			name = "舞蹈";
			break;
		case 9:
			name = "骑行";
			break;
		case 10:
			name = "滑板";
			break;
		case 11:
			name = "高尔夫";
			break;
		case 12:
			name = "武术";
			break;
		case 13:
			name = "滑雪";
			break;
		case 14:
			name = "垂钓";
			break;
		case 15:
			name = "攀岩";
			break;
		case 16:
			name = "马拉松";
			break;
		case 17:
			name = "跑步";
			break;
		case 18:
			name = "其他";
			break;
		default:
			break;
		}
		return name;
	}
	public static ArrayList<SexMobil> initSexList() {
		// Code 0 is "全部" (all), followed by codes 1 and 2, each equal to its list index.
		ArrayList<SexMobil> list=new ArrayList<SexMobil>();
		list.add(new SexMobil("全部",0));
		list.add(new SexMobil("男",1));
		list.add(new SexMobil("女",2));
		return list;
	}
}
