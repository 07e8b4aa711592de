/*
 * Runs a coach application form: the user picks photos, fills in name, ID number, area, sport
 * type, years of coaching and a résumé, then submits. Each grid cell opens the system image
 * picker, and the result is compressed, written to one fixed file on the SD card and uploaded at
 * once. The upload response's id is stored in imageid at the same index as the bitmap in image, so
 * the two lists stay aligned. Submission validates the fields in a fixed order and posts them with
 * the comma-joined image ids.
 */
package com.belnelin.sports.mymessage.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belnelin.sports.R;
import com.belnelin.sports.common.MessageMobile;
import com.belnelin.sports.home.activity.SportsApplication;
import com.belnelin.sports.home.db.MyDBHelper;
import com.belnelin.sports.home.mobile.AreaMobile;
import com.belnelin.sports.mymessage.mobile.AttachmentModel;
import com.belnelin.sports.mymessage.mobile.MessageModel;
import com.belnelin.sports.util.BitmapImage;
import com.belnelin.sports.util.SDCardUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Handles its own clicks through onClick, dispatching on the clicked view's id.
 */
public class ReservationManagerActivity extends Activity implements
		View.OnClickListener {

	private static final String False = null;
	private LinearLayout mGallery;

	private LayoutInflater mInflater;
	List<AreaMobile> areaList;
	ImageView iv_Selected;
	RelativeLayout iv_return;
	private TextView termsnotice;
	Button tv_Submit;
	GridView gv_upload;
	/**
	 * Set by setPicToView to the save directory path, not the file name, so once any image has
	 * been picked the submit check on null passes.
	 */
	private String picPath;
	/**
	 * Stays 0 until the area spinner reports a selection; sendmessage treats 0 as no area chosen.
	 */
	int areaId;
	/**
	 * The last entry is always the placeholder bitmap added in onCreate; uploaded bitmaps sit
	 * before it.
	 */
	List<Bitmap> image;
	Spinner leibie;
	Spinner area;
	/**
	 * 1 means the terms are not accepted and 2 means accepted; only 2 lets the form be submitted.
	 */
	int agreeState = 1;
	gvAdp gvadp;

	EditText name;
	EditText idNo;
	EditText seniority;
	EditText jieshao;
	boolean ischecked;
	File file;
	/**
	 * Server ids of uploaded images, indexed like image, so it always holds one entry fewer than
	 * image.
	 */
	List<Long> imageid;
	LoadingDialog dialog;

	boolean istrue = false;

	private AttachmentModel attm = new AttachmentModel();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymessage_reservationmanager_activity);
		image = new ArrayList<Bitmap>();
		// This placeholder is the tappable "add" cell; tapping it appends a new image rather than
		// replacing one.
		Bitmap bmp=BitmapFactory.decodeResource(getResources(), R.drawable.a112);
		image.add(bmp);
		imageid = new ArrayList<Long>();
		mInflater = LayoutInflater.from(this);
		initView();
		init();
		dialog = new LoadingDialog(this);
	}

	private void initView() {
		mGallery = (LinearLayout) findViewById(R.id.ll_gallery);
	}

	/**
	 * Sizes the grid as one row with one column per image, so it grows sideways as images are
	 * added; for example, count 3 at density 2 gives a width of 3*84*2 = 504 px and columns of 160
	 * px.
	 */
	private void setGridView(int count, GridView grid) {
		int WidthSize = 80;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;

		// 计算gridview的宽度
		int gridviewWidth = (int) (count * 84 * density);
		// 计算每个item条目的宽度
		int itemWidth = (int) (WidthSize * density);
		// 设置gridview的布局参数
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				gridviewWidth, LinearLayout.LayoutParams.FILL_PARENT);
		// 84 dp per item covers the 80 dp column plus the 5 px spacing, roughly.
		grid.setLayoutParams(params);
		grid.setColumnWidth(itemWidth);
		grid.setHorizontalSpacing(5); // 设置间隔的宽度
		grid.setStretchMode(GridView.NO_STRETCH);
		grid.setNumColumns(count);
	}

	/**
	 * Feeds the area spinner; the chosen area is read through the listener's position into
	 * areaList, not through getItem.
	 */
	public class spadp extends BaseAdapter {

		List<AreaMobile> areaMobiles;

		public spadp(List<AreaMobile> areaList) {

			areaMobiles = areaList;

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

		/**
		 * Reuses convertView and its cached holder when given one, so only new rows are inflated.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			viewHonder honder;
			if (convertView == null) {
				honder = new viewHonder();
				convertView = LayoutInflater.from(
						ReservationManagerActivity.this).inflate(
						R.layout.spinner_item, null);
				honder.sp_text = (TextView) convertView
						.findViewById(R.id.sp_choice);
				convertView.setTag(honder);
			} else {
				honder = (viewHonder) convertView.getTag();
			}
			honder.sp_text.setText(areaMobiles.get(position).getAreaname());
			return convertView;
		}

		public class viewHonder {
			TextView sp_text;
		}
	}

	/**
	 * Shows the image list in the upload grid; it holds the activity's own list, so changes made
	 * in the upload callback appear after notifyDataSetChanged.
	 */
	public class gvAdp extends BaseAdapter {
		List<Bitmap> image;

		public gvAdp(List<Bitmap> image) {
			this.image = image;
		}

		@Override
		public int getCount() {
			return image.size();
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
		public View getView(final int position, View convertView, ViewGroup arg2) {
			viewHonld honld;
			if (convertView == null) {
				honld = new viewHonld();
				convertView = LayoutInflater.from(
						ReservationManagerActivity.this).inflate(
						R.layout.mymessage_reservationmanager_scrollview_item,
						null);
				honld.img = (ImageView) convertView
						.findViewById(R.id.iv_ScrollView);
				convertView.setTag(honld);
			} else {
				honld = (viewHonld) convertView.getTag();
			}

			honld.img.setImageBitmap(image.get(position));
			return convertView;
		}

		public class viewHonld {
			ImageView img;
		}
	}

	/**
	 * The request code is the grid position that was tapped, which upLoadPictrue uses to decide
	 * whether to insert or replace; a cancelled pick usually returns null data and is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Uri mImageCaptureUri = null;
		// Handles two result shapes: a content Uri to load from the resolver, or a bitmap placed
		// in the extras under "data".
		if (data != null) {
			mImageCaptureUri = data.getData();
			if (mImageCaptureUri != null) {
				// 这个方法是根据Uri获取Bitmap图片的静态方法
				try {
					Bitmap bitmap = MediaStore.Images.Media.getBitmap(
							this.getContentResolver(), mImageCaptureUri);

					if (bitmap != null) {
						bitmap = BitmapImage.comp(bitmap);
						String picPath= setPicToView(bitmap);
						upLoadPictrue(picPath, bitmap,requestCode);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Without a Uri, the picture is looked for in the extras bundle instead.
				Bundle extras = data.getExtras();
				if (extras != null) {
					// 这里是有些拍照后的图片是直接存放到Bundle中的所以我们可以从这里面获取Bitmap图片
					Bitmap bitmap = extras.getParcelable("data");
					if (bitmap != null) {
						bitmap = BitmapImage.comp(bitmap);
						setPicToView(bitmap);
						picPath= setPicToView(bitmap);
						upLoadPictrue(picPath, bitmap,requestCode);
					}
				}
			}

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 保存图片数据
	 * 
	 * @param image
	 */
	
	private String setPicToView(Bitmap image) {
		FileOutputStream b = null;
		// Overwrites the picPath field with the directory, which is what the submit check later
		// reads.
		picPath = SDCardUtil.getSDCardPath() + File.separatorChar;// 保存路径
		file = new File(picPath);
		file.mkdirs();// 创建文件夹
		// The name is fixed, so each pick overwrites the previous file; this is safe only because
		// each file is uploaded right after it is written.
		String fileName = picPath + "head.jpg";// 图片名字
		try {
			b = new FileOutputStream(fileName);
			image.compress(Bitmap.CompressFormat.JPEG, 100, b);// 把数据写入文件
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				// 关闭流
				if (b != null) {
					b.flush();
					b.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return fileName;
	}
	                        
	/**
	 * Uploads the saved file as multipart form data; on success it uses the position where to
	 * either add a new image in front of the placeholder or replace the image that was tapped.
	 */
	private void upLoadPictrue(String picPath, final Bitmap bitmap,final int where) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();

		File picFile = null;
		try {

			picFile = new File(picPath);
			params.put("files", picFile);
			params.put("path", "introduction");
			params.put("type", "jpg,png,gif,jpeg,bmp,tiff");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		// The server base address comes from the ip string resource.
		client.post(getText(R.string.ip)
				+ "/attachmentController/fileUpload.do", params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1,
							String response) {

						MessageModel msg = new Gson().fromJson(response,
								MessageModel.class);
						if (msg.getSuccess()) {
						
							// msg.getObject() comes back as a generic JSON value, so it is written
							// back to JSON and parsed again to get a typed ImageModel.
							ImageModel img = new Gson().fromJson(new Gson()
									.toJson(msg.getObject()), ImageModel.class);
							// Tapping the last cell (the placeholder) inserts at index 0; for
							// example [placeholder] becomes [bmp, placeholder] and imageid becomes
							// [id]. Tapping any other cell replaces the entry at that index in
							// both lists.
							if(where==image.size()-1){
								
								imageid.add(0, img.getId());
								image.add(0, bitmap);
							}else{
								imageid.set(where, img.getId());
								image.set(where, bitmap);
							}
							
						}
						// The grid is refreshed and resized even when the server reports failure.
						// In that case the lists are unchanged and the server's message is shown.
						gvadp.notifyDataSetChanged();
						setGridView(image.size(), gv_upload);
						Toast.makeText(ReservationManagerActivity.this,
								msg.getSuccess() ? "上传成功" : msg.getMessage(), Toast.LENGTH_LONG).show();
						dialog.dismiss();

					}

					@Override
					public void onStart() {
						super.onStart();
						// The loading dialog is dismissed in both onSuccess and onFailure.
						dialog.show();
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {
						Toast.makeText(ReservationManagerActivity.this,
								"网络不畅", Toast.LENGTH_LONG).show();
						dialog.dismiss();
					}
				});

	}

	private void alert() {
		Dialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage(
				"您选择的不是有效的图片").setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						picPath = null;
					}
				}).create();

		dialog.show();
	}

	/**
	 * Must run after image is created in onCreate, because the grid adapter and its initial size
	 * use that list.
	 */
	private void init() {
		gv_upload = (GridView) findViewById(R.id.gv_upload);
		gv_upload.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The tapped position arg2 is passed as the request code, which brings it back to
				// onActivityResult.
				Intent intent = new Intent();
				/* 开启Pictures画面Type设定为image */
				intent.setType("image/*");
				/* 使用Intent.ACTION_GET_CONTENT这个Action */
				intent.putExtra("where", arg2);
				intent.setAction(Intent.ACTION_GET_CONTENT);
				/* 取得相片后返回本画面 */

				startActivityForResult(intent, arg2);
			}
		});
		iv_return = (RelativeLayout) findViewById(R.id.iv_fanhui_shenqingJX);
		iv_return.setOnClickListener(this);

		iv_Selected = (ImageView) findViewById(R.id.imageView212121);
		iv_Selected.setOnClickListener(this);

		tv_Submit = (Button) findViewById(R.id.tv_tijiaoshenhe_SQJL);
		tv_Submit.setOnClickListener(this);

		termsnotice = (TextView) findViewById(R.id.termsnotice);
		termsnotice.setOnClickListener(this);
		name = (EditText) findViewById(R.id.coachName);
		idNo = (EditText) findViewById(R.id.coachId);

		seniority = (EditText) findViewById(R.id.jiaoling);
		leibie = (Spinner) findViewById(R.id.topyr);
		area = (Spinner) findViewById(R.id.choice_area);
		jieshao = (EditText) findViewById(R.id.jieshao);
		intSpinner();
		gvadp = new gvAdp(image);
		gv_upload.setAdapter(gvadp);
		setGridView(image.size(), gv_upload);
	}

	/**
	 * Loads the areas from the local database; an area's position in areaList matches its position
	 * in the spinner.
	 */
	private void intSpinner() {
		areaList = MyDBHelper.findAreaByCityid(this);

		area.setAdapter(new spadp(areaList));
		area.setSelection(0);
		area.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Maps the spinner position back to an area id through the same list the adapter
				// shows.
				areaId = areaList.get(arg2).getAreaid();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.iv_fanhui_shenqingJX:
			finish();
			break;
		case R.id.imageView212121:
			// Toggles between the two agreement states and swaps the checkbox image to match.
			if (agreeState == 1) {
				iv_Selected
						.setBackgroundResource(R.drawable.my035);
				agreeState = 2;
			} else if (agreeState == 2) {
				iv_Selected
						.setBackgroundResource(R.drawable.my036);
				agreeState = 1;
			}
			break;
		case R.id.termsnotice:
			Intent it = new Intent(ReservationManagerActivity.this,
					WebviewActivity.class);
			// WebviewActivity receives the notice page URL in the "extra" key.
			it.putExtra("extra", getString(R.string.ip)
					+ "/noticeMobileController/loadNotice.do");
			startActivity(it);
			break;
		case R.id.tv_tijiaoshenhe_SQJL:
			// Submitting needs at least one picked image (picPath set) and the terms accepted
			// (agreeState 2); only then does sendmessage validate the rest.
			if(picPath==null){
				Toast.makeText(this, "请选择图片！", 500).show();
				break;
			}
			File fileName=new File(picPath);//参与上传的头像图片存放的路径
			if (agreeState == 2) {
				tv_Submit.setClickable(true);
				sendmessage();			
			} else {
				ToastContent("您还没有同意申请教练须知和条款");
			}
			break;
		}
	}

	/**
	 * Checks fields in order: name length 2 to 4, ID number length 15 to 18, an area chosen, years
	 * of coaching of 1 or 2 characters, and a non-empty résumé. The first failing check shows a
	 * toast and clears that field, except the area and résumé checks, which clear nothing. Only if
	 * all pass is the application posted.
	 */
	private void sendmessage() {
		String ids = "";
		StringBuffer uploadpictureurl = new StringBuffer();
		if (imageid.size() != 0) {
			for (int i = 0; i < imageid.size(); i++) {
				uploadpictureurl.append(imageid.get(i).toString() + ",");
				Log.i("1", imageid.get(i).toString());
			}
			// Removes the trailing comma, so ids [12, 7] become "12,7"; with no uploads, ids stays
			// empty.
			uploadpictureurl.deleteCharAt(uploadpictureurl.length() - 1);
			ids = uploadpictureurl.toString();
		}

		getSharedPreferences("log", MODE_PRIVATE);
		RequestParams params = new RequestParams();
		params.put("userId", SportsApplication.getUserId_2());

		if ((name.getText().toString().length() <= 4)
				&& (name.getText().toString().length() >= 2)) {
			if ((idNo.getText().toString().length() <= 18)
					&& (idNo.getText().toString().length() >= 15)) {
				if (areaId == 0) {
					ToastContent("请选择区域");
				} else {
					// A length of at most two characters keeps a numeric entry between 0 and 99.
					if ((seniority.getText().toString().length() > 2)
							|| (seniority.getText().toString().equals(""))) {
						ToastContent("请填写合适的教龄");
						seniority.setText("");
					} else {
						if (!jieshao.getText().toString().equals("")) {
							params.put("name", name.getText().toString());
							params.put("idNo", idNo.getText().toString());
							params.put("areaId", areaId);
							// Relies on the check above to ensure the field is not empty before
							// parsing.
							int coachseniority = Integer.parseInt(seniority
									.getText().toString());
							params.put("seniority", coachseniority);
							String typeName = leibie.getSelectedItem()
									.toString();
							int coachtype = 0;

							String[] sportTypes = new String[] { "足球", "篮球",
									"乒乓球", "羽毛球", "网球", "游泳", "瑜伽", "舞蹈",
									"骑行", "滑板", "高尔夫", "武术", "滑雪", "垂钓",
									"攀岩", "马拉松", "跑步", "其他" };

							// The type is the one-based index of the selected name in this list;
							// for example the second entry maps to 2, and a name not in the list
							// leaves 0.
							for (int i = 0; i < sportTypes.length; i++) {
								if (typeName.equals(sportTypes[i])) {
									coachtype = i + 1;
								}
							}

							params.put("type", coachtype);
							params.put("resume", jieshao.getText().toString());
							params.put("picIds", ids);
							System.out.println(params.toString());
							AsyncHttpClient client = new AsyncHttpClient();
							String url = getString(R.string.ip)
									+ "/coachMobileController/applyCoach.do";
							// A success response closes the form; a failure reported by the server
							// keeps it open and shows the server's message.
							client.post(ReservationManagerActivity.this, url,
									params, new AsyncHttpResponseHandler() {

										@Override
										public void onSuccess(int statusCode,
												Header[] headers,
												byte[] responseBody) {
											String responseString = new String(
													responseBody);
											MessageMobile msg = new Gson()
													.fromJson(responseString,
															MessageMobile.class);

											if (msg.getSuccess()) {
												Toast.makeText(
														ReservationManagerActivity.this,
														"发送成功", Toast.LENGTH_SHORT)
														.show();
												finish();
											} else {
												Toast.makeText(
														ReservationManagerActivity.this,
														msg.getMessage(),
														Toast.LENGTH_SHORT)
														.show();
											}
										}

										@Override
										public void onFailure(int statusCode,
												Header[] headers,
												byte[] responseBody,
												Throwable error) {
											// Every HTTP failure shows this same fixed message,
											// whatever the status or error.
											Toast.makeText(
													ReservationManagerActivity.this,
													"您已申请过教练",
													Toast.LENGTH_SHORT).show();

										}
									});

						} else {
							ToastContent("请填写个人简介");
						}
					}
				}
			} else {
				ToastContent("请正确填写您的身份证号");
				idNo.setText("");
			}
		} else {
			ToastContent("请正确填写您的姓名");
			name.setText("");
		}
	}

	/**
	 * Shows a short toast and is used for each validation message.
	 */
	private void ToastContent(String str) {
		Toast.makeText(this, str, 500).show();
	}
}
