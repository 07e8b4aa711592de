/*
 * Shows the signed-in user's profile (nickname, gender, birthday, portrait) from the
 * ClientUserMobile passed as the "user" extra and lets each row be edited in place. The nickname,
 * gender and birthday dialogs only change the TextViews. The portrait and delivery screens report
 * back through onActivityResult, which uploads a picked picture and keeps its attachment id in
 * attm, or stores the delivery fields. Leaving by the return row or the Back key calls
 * sendmessage(), which posts the shown text plus those stored values, and the screen finishes only
 * on a success reply.
 */
package com.belnelin.sports.mymessage.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belnelin.sports.R;
import com.belnelin.sports.common.MessageMobile;
import com.belnelin.sports.home.activity.SportsApplication;
import com.belnelin.sports.mymessage.mobile.AttachmentModel;
import com.belnelin.sports.mymessage.mobile.ClientUserMobile;
import com.belnelin.sports.mymessage.mobile.MessageModel;
import com.belnelin.sports.mymessage.tool.Imageshelper;
import com.belnelin.sports.util.ImageLoaderOption;
import com.belnelin.sports.util.SDCardUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：我的信息
 */
public class MyInformationActivity extends Activity implements View.OnClickListener {
	RelativeLayout rela_portrait, rela_name, rela_sex, rela_date,rela_receiving,iv_return;
	Calendar calendar;
	DatePicker datepicker ;
	/**
	 * Date picked in the birthday dialog. It is reset to today each time that dialog opens and
	 * updated by the picker listener; month is zero-based as in Calendar.
	 */
	private int year;
	private int month;
	private int day;
	TextView tv_date,tv_nickname,tv_sex;
	ImageView iv_photo;
	/**
	 * Profile from the "user" extra. It supplies the starting values and the fields this screen
	 * never edits (loginname, the original picId), and it is forwarded to the delivery screen.
	 */
	ClientUserMobile userMobile;
	/** 本地临时图片的 文件名称 */
	String localTempImgFileName;
	/** 保存头像的路径 */
	String localTempImgDir = "TestCamera";
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions displayImageOptions = ImageLoaderOption.build();
	Bitmap image;
	private File file;
	private Long uploadpicId = 0L;
	/**
	 * Its id stays null until a portrait upload in onActivityResult returns one. Until then
	 * sendmessage() sends the user's original picId.
	 */
	private AttachmentModel attm = new AttachmentModel();
	/**
	 * Delivery details returned with result code 11. They stay null until that screen returns, and
	 * sendmessage posts them as they are.
	 */
	private String deliveryname;
	private String deliveryaddress;
	private String deliveryphone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymessage_myinformation_activity);
		userMobile = (ClientUserMobile) getIntent().getSerializableExtra("user");
		init();
	}

	/*
	 * * 初始化控件
	 */
	public void init() {
		rela_portrait = (RelativeLayout) findViewById(R.id.relativie1_touxiang);
		rela_portrait.setOnClickListener(this);
		rela_name = (RelativeLayout) findViewById(R.id.relative2_name);
		rela_name.setOnClickListener(this);
		rela_sex = (RelativeLayout) findViewById(R.id.relative3_sex);
		rela_sex.setOnClickListener(this);
		rela_date = (RelativeLayout) findViewById(R.id.relative4_date);
		rela_date.setOnClickListener(this);
		rela_receiving = (RelativeLayout) findViewById(R.id.relative5_shoudai);
		rela_receiving.setOnClickListener(this);
		iv_return = (RelativeLayout) findViewById(R.id.iv_fanhui_wodexinxi);
		iv_return.setOnClickListener(this);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_sex = (TextView) findViewById(R.id.tv_wodexinxisex);
		tv_date = (TextView) findViewById(R.id.date_wodexinxi);
		iv_photo = (ImageView) findViewById(R.id.iv1_myinfor);
		// Everything below dereferences this extra, so the screen needs the "user" extra to be
		// present.
		userMobile = (ClientUserMobile) getIntent().getSerializableExtra("user");
		tv_nickname.setText(userMobile.getNickname());
		Integer sex = userMobile.getGender();
		// Gender code 1 shows 男; any other value shows 女. sendmessage maps the text back to 1 or
		// 2.
		if(sex==1){
			tv_sex.setText("男");
		}else{
			tv_sex.setText("女");
		}
		// Appending "" turns a null birthday into the text "null".
		tv_date.setText(userMobile.getBirthday()+"");
		imageLoader.displayImage(userMobile.getPicPath(),iv_photo, displayImageOptions);
	}

	/**
	 * 监听事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_fanhui_wodexinxi://返回
			sendmessage();
			break;

		case R.id.relativie1_touxiang://头像
			Intent intent = new Intent(MyInformationActivity.this, AvatarUploadActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.relative2_name:
			View nameView = getLayoutInflater().inflate(R.layout.mymessage_myinformation_nicknameitem, null);
			final AlertDialog.Builder bd_name = new AlertDialog.Builder(this).setTitle("添加昵称");
			bd_name.setView(nameView);
			bd_name.create();
			final Dialog dialog_name = bd_name.show();
			TextView tv_complete = (TextView) nameView.findViewById(R.id.tv_wanchengname);
			final EditText et_inputname = (EditText) nameView.findViewById(R.id.dt_xiugainame);
			// A nickname stored as the literal text "null" starts the field empty.
			if(userMobile.getNickname().equals("null")){
				et_inputname.setText("");
			}else{
				et_inputname.setText(userMobile.getNickname());
			}
			tv_complete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// An empty entry keeps the dialog open with a toast. Only a non-empty name
					// closes it and updates tv_nickname, which sendmessage later reads.
					if (et_inputname.getText().toString().equals("")) {
						Toast.makeText(MyInformationActivity.this, "您还没有输入昵称", 500).show();
					} else {
						dialog_name.dismiss();
						tv_nickname.setText(et_inputname.getText().toString());
					}
				}
			});
			break;
		case R.id.relative3_sex://性别
			View sexView = getLayoutInflater().inflate(R.layout.mymessage_myinformation_sexitem, null);
			final AlertDialog.Builder bd_sex = new AlertDialog.Builder(this).setTitle("性别");
			bd_sex.setView(sexView);
			bd_sex.create();
			final Dialog dialog_sex = bd_sex.show();
			final TextView tv_nan = (TextView) sexView.findViewById(R.id.tv_nan);
			final TextView tv_nv = (TextView) sexView.findViewById(R.id.tv_nv);
			// tv_nv holds the current choice and tv_nan the alternative, and each tap on tv_nan
			// swaps them. For example, tv_nv 女 and tv_nan 男 become tv_nv 男 and tv_nan 女.
			tv_nan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tv_nv.setText(tv_nan.getText().toString());
					if (tv_nv.getText().toString().equals("男")) {
						tv_nan.setText("女");
					} else {
						tv_nan.setText("男");
					}

				}
			});
			TextView tv_confirm = (TextView) sexView.findViewById(R.id.tv_querensex);
			tv_confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//用户性别
					tv_sex.setText(tv_nv.getText().toString());
					// The dialog's current choice becomes tv_sex's text, which sendmessage
					// converts back to a gender code.
					Toast.makeText(MyInformationActivity.this, "您选择的性别是:" + tv_nv.getText().toString(), 500).show();
					dialog_sex.dismiss();
				}
			});

			break;
		case R.id.relative4_date://生日
			View dateView = getLayoutInflater().inflate(R.layout.mymessage_myinformation_dateitem, null);
			AlertDialog.Builder bd_date = new AlertDialog.Builder(this).setTitle("生日");
			bd_date.setView(dateView);
			bd_date.create();
			final Dialog dialog_date = bd_date.show();
			
			datepicker = (DatePicker) dateView.findViewById(R.id.dp_wodexinxi);
			// The picker and the fields both start at today, so pressing complete without touching
			// the picker writes today's date.
			calendar = Calendar.getInstance();
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH);
			day = calendar.get(Calendar.DAY_OF_MONTH);
			datepicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
				
				@Override
				public void onDateChanged(DatePicker view, int year, int month, int day) {
					MyInformationActivity.this.year = year;
					MyInformationActivity.this.month = month;
					MyInformationActivity.this.day = day;
					
				}
			});
			
			TextView tv_complete2 = (TextView) dateView.findViewById(R.id.tvaa_wanchengname);
			// The date is written as year-month-day with month shifted up from Calendar's
			// zero-based value and no zero padding; picker month 0 and day 5 are written as 1 and
			// 5.
			tv_complete2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//用户生日
					tv_date.setText(year+"-"+(month+1)+"-"+day);
					dialog_date.dismiss();
				}
			});
			break;
		case R.id.relative5_shoudai: {//收货信息
			Intent  intent5=new Intent(MyInformationActivity.this,ReceivingInformationActivity.class);
			Bundle  bundle=new Bundle();
			bundle.putSerializable("user", userMobile);
			intent5.putExtras(bundle);
			// This screen dispatches on the result code, so the delivery fields are read only if
			// the delivery screen finishes with result code 11.
			startActivityForResult(intent5, 11);
			break;
		}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back posts the profile. The screen finishes only when the server reports success.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			sendmessage();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Builds the modifyClientUser form from the visible TextViews and the stored fields and posts
	 * it asynchronously. After any failure the user stays on this screen.
	 */
	private void sendmessage() {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = getString(R.string.ip) + "/clientUserMobileController/modifyClientUser.do";
		RequestParams params = new RequestParams();
		SharedPreferences sharedPreferences = getSharedPreferences("log",Activity.MODE_PRIVATE);
		sharedPreferences.getString("userid", "");
		params.put("id", SportsApplication.getUserId_2());
		// Falls back to the profile's existing picId when no upload has produced an id (null) or
		// the id is 0, so an unchanged portrait keeps its old picture.
		if(attm.getId()==null||attm.getId()==0){
			params.put("picId", userMobile.getPicId());
		}else{
			params.put("picId", attm.getId());
			
		}
		params.put("nickname", tv_nickname.getText().toString());
		//用户登录名
		params.put("loginname", userMobile.getLoginname());
		Integer gender = null;
		// Inverse of the mapping in init: 男 gives 1, any other text gives 2.
		if(tv_sex.getText().toString().equals("男")){
			gender = 1;
		}else{
			gender = 2;
		}
		params.put("gender", gender);
		params.put("birthday",tv_date.getText().toString());
		params.put("deliveryname",deliveryname);
		params.put("deliveryphone",deliveryphone);
		params.put("deliveryaddress",deliveryaddress);


		client.post(url, params,new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String response = new String(arg2);// 返回结果：message的json数据
				MessageMobile msg = new Gson().fromJson(response, MessageMobile.class);// 将服务器返回的json数据解析成MessageMobile对象
				// A success reply closes the screen; any other reply leaves it open and shows the
				// server's message.
				if (msg.getSuccess() == true) {
					finish();
				}else{
					Toast.makeText(MyInformationActivity.this,msg.getMessage(), 500).show();
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				Toast.makeText(MyInformationActivity.this, "发送失败",500).show();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatches on resultCode, not requestCode: 1 carries a picture and 11 carries delivery
		// fields. Any other result changes nothing.
		switch (resultCode) {
		case 1:
			if (data != null) {
				Uri mImageCaptureUri = data.getData();
				// 返回的格式1：Uri不为空
				if (mImageCaptureUri != null) {
					try {
						// 这个方法是根据Uri获取Bitmap图片的静态方法
						image = MediaStore.Images.Media.getBitmap(this.getContentResolver(), mImageCaptureUri);
						if (image != null) {
							// 保存到本地
							String sav_path = setPicToView(image);
							// setPicToView always returns the same head.jpg path, so each new
							// portrait overwrites the previous local copy before it is uploaded.
							file = new File(sav_path);
							//开始上传文件
							AsyncHttpClient client = new AsyncHttpClient();
							String url = getString(R.string.ip) + "/attachmentController/fileUpload.do";
							RequestParams params = new RequestParams();
							// put(File) can throw FileNotFoundException; the outer catch ends this
							// branch without posting. The reply's object.id is kept in attm, as in
							// the extras branch below.
							params.put("files", file);
							params.put("path","portrait");
							params.put("type", "jpg,png,gif,jpeg,bmp,tiff");
							client.post(url, params, new AsyncHttpResponseHandler() {
								// 上传成功后返回的内容
								@Override
								public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
									String response = new String(arg2);// 返回结果：message的json数据
									MessageModel msg = new Gson().fromJson(response, MessageModel.class);// 将服务器返回的json数据解析成MessageModel对象
									try {
										// Reads object.id from the reply. If object or id is
										// missing, the JSONException leaves attm's previous id in
										// place and only the toast appears.
										attm.setId(new JSONObject(new JSONObject(response).get("object").toString()).getLong("id"));
									} catch (JSONException e) {
										e.printStackTrace();
									}
									Toast.makeText(MyInformationActivity.this, msg.getMessage(),Toast.LENGTH_SHORT).show();
								}
								
								@Override
								public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
									Toast.makeText(MyInformationActivity.this, "失败",Toast.LENGTH_SHORT).show();
								}
							});
							// The round preview is set at once, before the upload answers, so it
							// shows the new picture whatever the upload's outcome.
							iv_photo.setImageBitmap(Imageshelper.toRoundBitmap(image));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				// 返回的格式2：Uri为空
				Bundle extras = data.getExtras();
				// 判断是否可以根据Key获取Value，即是否储存了指定的图片
				if (extras != null) {
					// 从extras中取出Bitmap
					image = extras.getParcelable("data");
					if (image != null) {
						// 保存到本地
						String sav_path = setPicToView(image);
						file = new File(sav_path);
						//开始上传文件
						AsyncHttpClient client = new AsyncHttpClient();
						String url = getString(R.string.ip) + "/attachmentController/fileUpload.do";
						RequestParams params = new RequestParams();
						// Here a FileNotFoundException is caught on its own, and the post still
						// goes out with whatever params were added before the throw.
						try {
							params.put("files", file);
							params.put("path","portrait");
							params.put("type", "jpg,png,gif,jpeg,bmp,tiff");
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
						client.post(url, params, new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
								String response = new String(arg2);// 返回结果：message的json数据
								final MessageModel msg = new Gson().fromJson(response, MessageModel.class);// 将服务器返回的json数据解析成MessageModel对象
								try {
									JSONObject jsonobject = new JSONObject(response);
									JSONObject myJsonObject = new JSONObject(jsonobject.get("object").toString());

									attm.setId(myJsonObject.getLong("id"));
									System.out.println(attm.getId());
								} catch (JSONException e) {
									e.printStackTrace();
								}
								Toast.makeText(MyInformationActivity.this, msg.getMessage(),Toast.LENGTH_SHORT).show();
								
							}
							
							@Override
							public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
								Toast.makeText(MyInformationActivity.this, "失败",Toast.LENGTH_SHORT).show();
							}
						});
						iv_photo.setImageBitmap(Imageshelper.toRoundBitmap(image));
					}
				}
			}
			break;
		case 11:
			if(data!=null){
			// Any of these extras may be absent, which gives null.
			deliveryname  = data.getStringExtra("name");
			deliveryphone = data.getStringExtra("phone");
			deliveryaddress = data.getStringExtra("address");
			}
			break;
			default:
				break;

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 将Bitmap对象保存到本地
	 *
	 * @param bmp 需要保存的bitmap
	 */
	private String setPicToView(Bitmap bmp) {
		// Writes the bitmap as JPEG at quality 100 to head.jpg under SDCardUtil's path, creating
		// the directory first. It returns that path even if the file could not be opened. It also
		// points the file field at the directory; callers then reassign file to the returned path.
		FileOutputStream fos = null;
		// 获取SD卡路径
		String path = SDCardUtil.getSDCardPath() + File.separatorChar;
		// 创建一个文件
		file = new File(path);
		file.mkdirs();
		String fileName = path + "head.jpg";
		try {
			fos = new FileOutputStream(fileName);
			//参数1：输出格式，参数2：压缩图片的质量1-100、参数3：输出的流对象
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					// Flushing and closing sit in finally so the stream is released whether or not
					// compress finished.
					fos.flush();
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return fileName;
	}

}
