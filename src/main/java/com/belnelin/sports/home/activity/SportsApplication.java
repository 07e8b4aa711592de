/*
 * Process-wide setup and session state, run once before any activity starts. onCreate first sets
 * the static preferences and application fields, because refreshLoginInfors reads application. It
 * then initialises the Baidu map SDK, derives the login flag, configures the image loader, creates
 * HttpManage and starts the Easemob chat helper with auto-login turned off. Static fields such as
 * userId, the coordinates and nickname are read and written directly by activities. Credentials
 * are kept in two places: the "login" preferences file, through setuserName and getuserName, and
 * hxSDKHelper, through setUserName and getUserName.
 */
package com.belnelin.sports.home.activity;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.mapapi.SDKInitializer;
import com.teltenex.MessageUtils.DemoHXSDKHelper;
import com.teltenex.MessageUtils.User;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.belnelin.sports.util.FileUtil;
import com.belnelin.sports.util.HttpManage;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;
import java.util.Map;

public class SportsApplication extends Application {

	private static SportsApplication application;
	// 上下文对象
	public static Context applicationContext;
	// 登陆中缓存用户名、密码
	public static SharedPreferences preferences;
	// 登录标志位
	private static boolean isLogin = false;
	// 登录用户账号id
	private static String userId = "";
	// 用户名
	public static String userName;
	// 所在地区id
	public static long areaId = -1;
	// 是否为好友
	public static int friend_type = 0;

	// 用户头像
	public static String avatar="";
	
	// 是否首次登录
	public static int isFirst = 0;
	
	// 经纬度
	public static double longitude=0;
	/**
	 * Default 0 until something assigns the current position; MyMapOverlay centres its map and its
	 * position marker on these values.
	 */
	public static double latitude=0;

	public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();
	
	public static String nickname="";
	
	HttpManage httpManage;

	@Override
	public void onCreate() {
		preferences = getSharedPreferences("login", Context.MODE_PRIVATE);
		applicationContext = this;
		application = this;
		// Must run before any activity inflates a MapView, so it sits in the application's
		// onCreate.
		SDKInitializer.initialize(this);
		refreshLoginInfors();
		intoLoadImage();
		httpManage = new HttpManage(application);
		super.onCreate();
		//设置非自动登录
		EMChat.getInstance().setAutoLogin(false);
		hxSDKHelper.onInit(applicationContext);
		super.onCreate();
	}

	public void setuserName(String userName) {
		preferences.edit().putString("username", userName).commit();
	}

	public void setpassWord(String passWord) {
		preferences.edit().putString("userpassword", passWord).commit();
	}

	public String getuserName() {
		return preferences.getString("username", null);
	}

	public String getpassWord() {
		return preferences.getString("userpassword", null);
	}

	/**
	 * 清除所有用户登录数据
	 */
	public static void clearPreferences() {
		// Empties only the "login" file; the "log" file that refreshLoginInfors reads is separate
		// and stays intact.
		preferences.edit().clear().commit();
	}

	public static String getUserId_2() {
		return userId;
	}

	public static void setLogin(boolean isLogin) {
		SportsApplication.isLogin = isLogin;
	}

	public static void setUserId(String userId) {
		SportsApplication.userId = userId;
	}

	/**
	 * Logged in means "userid" in the "log" file is non-empty; a missing key reads as "" and gives
	 * false.
	 */
	public static void refreshLoginInfors() {
		userId = application.getSharedPreferences("log", Context.MODE_PRIVATE)
				.getString("userid", "");
		if (!TextUtils.isEmpty(userId)) {
			setLogin(true);
		} else {
			setLogin(false);
		}
	}

	public static boolean isLogin() {
		return isLogin;
	}

	public static SportsApplication getApplication() {
		return application;
	}

	public HttpManage getHttpManage() {
		return httpManage;
	}

	private void intoLoadImage() {

		// 缓存文件夹; the internal cache when external storage is not mounted
		File cacheDir = getApplicationContext().getExternalCacheDir();
		String appCacherImages = (cacheDir != null ? cacheDir : getCacheDir())
				.getPath() + "/image/";
		// 缓存文件路径
		File filecache = FileUtil.creatFolder(appCacherImages);
		
		// Memory is capped at 2 * 1024 * 1024 = 2 MB, and cached files are named by the MD5 hash
		// of their URL. LIFO makes the most recently requested images load first. Downloads use a
		// 5-second connect timeout and a 30-second read timeout.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
				.memoryCacheExtraOptions(480, 800)
				// 线程池内加载的数量
				.threadPoolSize(3)
				// cache file count
				.diskCacheFileCount(200)
				.threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024)
				.discCacheSize(50 * 1024 * 1024)
				.diskCache(new UnlimitedDiskCache(filecache))
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				// 缓存的文件数量
				.discCacheFileCount(100)
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(
						new BaseImageDownloader(this, 5 * 1000, 30 * 1000))
				.writeDebugLogs() // Remove for release app
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	public Map<String, User> getContactList() {
		return hxSDKHelper.getContactList();
	}

	public void setContactList(Map<String, User> contactList) {
		hxSDKHelper.setContactList(contactList);
	}

	/**
	 * Differs from getuserName only by case: this one asks hxSDKHelper, while getuserName reads
	 * the preferences file.
	 */
	public String getUserName() {
		return hxSDKHelper.getHXId();
	}

	public String getPassword() {
		return hxSDKHelper.getPassword();
	}

	public void setUserName(String username) {
		hxSDKHelper.setHXId(username);
	}

	public void setPassword(String pwd) {
		hxSDKHelper.setPassword(pwd);
	}

	public void logout(EMCallBack emCallBack) {
		hxSDKHelper.logout(emCallBack);
	}

}
