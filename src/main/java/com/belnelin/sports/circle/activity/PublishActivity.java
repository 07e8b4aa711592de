/*
 * Lets the user write text and attach one picture, then sends them to the server for the circle
 * passed in by the caller. Tapping the picture starts SelectPicPopupWindow. onActivityResult turns
 * its answer into a bitmap, writes it to a JPEG on the SD card, uploads it and stores the returned
 * attachment id in attm. Confirming calls getInfo, which reads attm, builds the post or edit
 * request and, when the server reports success, returns the text with result code 22 and closes.
 * The upload and the post are separate asynchronous requests that share only attm.
 */
package com.belnelin.sports.circle.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belnelin.sports.R;
import com.belnelin.sports.circle.mobile.CircleInfoMobile;
import com.belnelin.sports.common.MessageMobile;
import com.belnelin.sports.util.SDCardUtil;
import com.belnelin.sports.login.activity.SelectPicPopupWindow;
import com.belnelin.sports.mymessage.mobile.AttachmentModel;
import com.belnelin.sports.mymessage.mobile.MessageModel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for posting text and one picture to a circle. Expects extra "aa" holding a
 * CircleInfoMobile, used for its id when posting, and extra "from"; "2" pre-fills the title and
 * picture and saves them back to the circle instead of posting.
 */
public class PublishActivity extends Activity implements View.OnClickListener {

	TextView tv_confirm;
	RelativeLayout rl_return;
	EditText et_content;
	ImageView iv_add;

	/**
	 * Holds the server id of the uploaded picture; getInfo treats a null or zero id as no picture
	 * chosen.
	 */
	private AttachmentModel attm = new AttachmentModel();
	/**
	 * Set to the SD-card folder inside setPicToView, then to the saved JPEG just before that file
	 * is uploaded.
	 */
	File file;

	Bitmap image;

	/**
	 * Circle read from the "aa" extra; init and getInfo use it without a null check, so the caller
	 * must always supply it.
	 */
	CircleInfoMobile mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_publish_activity);
		init();
	}

	public void init() {
		tv_confirm = (TextView) findViewById(R.id.queren_fabiaotuwen);
		tv_confirm.setOnClickListener(this);
		rl_return = (RelativeLayout) findViewById(R.id.rl_fabiao_back);
		rl_return.setOnClickListener(this);
		et_content = (EditText) findViewById(R.id.et_FB_neirong);
		Intent it = getIntent();
		mobile = (CircleInfoMobile) it.getSerializableExtra("aa");
		iv_add = (ImageView) findViewById(R.id.tianjia_FB_iv);
		iv_add.setOnClickListener(this);
		// The "from" extra must be present because equals is called on it directly; in mode "2"
		// the box shows the current title and the shared ImageLoader loads the circle's picture
		// from its path.
		if (it.getStringExtra("from").equals("2")) {

			et_content.setText(mobile.getTitle());
			ImageLoader loader = ImageLoader.getInstance();
			loader.displayImage(mobile.getPicPath(), iv_add);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_fabiao_back:
			this.finish();
			break;
		case R.id.queren_fabiaotuwen:
			String content = et_content.getText().toString();
			getInfo(content);

			break;
		case R.id.tianjia_FB_iv:
			// 选取本地图片或拍照
			Intent it = new Intent(PublishActivity.this,
					SelectPicPopupWindow.class);
			// The request code is not checked on return; onActivityResult switches only on the
			// result code.
			startActivityForResult(it, 1);
			break;
		default:

			break;
		}

	}

	private void getInfo(final String content) {
		// "from"="2" edits the circle itself (title and picture); otherwise a new post is added.
		boolean edit = getIntent().getStringExtra("from").equals("2");
		String url = getString(R.string.ip)
				+ (edit ? "/circleMobileController/createCircle.do" : "/circleMobileController/addComment.do");
		RequestParams params = new RequestParams();
		AsyncHttpClient client = new AsyncHttpClient();
		SharedPreferences sp = getSharedPreferences("log", MODE_PRIVATE);
		String userId = sp.getString("userid", "");
		// circleId is sent in both modes, and pId is always sent as the long 0.
		params.put("circleId", mobile.getId());
		System.out.println("dev----" + mobile.getId());
		params.put("pId", 0l);

		if (edit) {
			// In edit mode the circle id also goes out as id and the text as title, besides being
			// sent as content below.
			params.put("id", mobile.getId());
			params.put("title", content);
		}
		// Empty text stops the request before anything is sent, in either mode; for example
		// content "" shows the prompt and returns.
		if (!content.equals("")) {
			params.put("content", content);
		} else {
			Toast.makeText(PublishActivity.this, "请填写内容", 500).show();
			return;
		}

		params.put("userId", userId);
		System.out.println("devuserId----" + userId);
		// picId is only added once an upload callback has stored a nonzero id in attm. The upload
		// runs asynchronously, so a post confirmed before it answers is not sent; an edit keeps the
		// circle's picture.
		if (attm.getId() == null || attm.getId() == 0) {
			Toast.makeText(PublishActivity.this, "请选择图片", 500).show();
			if (!edit) {
				return;
			}
		} else {
			params.put("picId", attm.getId());
		}

		// Only a reply whose success flag is true sets the result and closes; any other reply just
		// shows the server's message, so the text stays for another try.
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String json = new String(arg2);
				Gson gson = new Gson();
				MessageMobile msg = gson.fromJson(json, MessageMobile.class);
				if (msg.getSuccess() == true) {
					Intent intent = new Intent();
					intent.putExtra("content", content);
					// Result code 22 with the "content" extra is how the calling screen receives
					// the posted text.
					setResult(22, intent);
					PublishActivity.this.finish();
					Toast.makeText(PublishActivity.this, msg.getMessage(), Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(PublishActivity.this, msg.getMessage(), Toast.LENGTH_SHORT)
							.show();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {

			}
		});
	}

	/**
	 * 新建一个保存照片的方法
	 */
	private String setPicToView(Bitmap image) {
		// Always writes head.jpg in the SD-card root, replacing the previous picture, and returns
		// that path even if opening the stream failed.
		String fileName = "";
		// 获得sd卡路径
		String sdcardPath = SDCardUtil.getSDCardPath() + File.separatorChar;
		FileOutputStream b = null;
		// 先创建一个文件夹,然后再在文件夹中创建图片
		file = new File(sdcardPath);
		file.mkdirs();// 创建文件夹
		fileName = sdcardPath + "head.jpg";// 图片名字

		try {
			b = new FileOutputStream(fileName);
			// 把图片写入指定文件夹
			image.compress(Bitmap.CompressFormat.JPEG, 100, b);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (b != null) {
				try {

					// Flushing and closing in finally releases the stream whether or not compress
					// succeeded.
					b.flush();
					b.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return fileName;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 from the picker is handled; a Uri in the data means a gallery pick,
		// while no Uri but a "data" bitmap extra means a camera shot.
		switch (resultCode) {
		case 1:
			Bundle extras = null;
			if (data != null) {
				// 从选择图片activity上来
				// 获得图片地址，查看图片
				Uri mImageCaptureUri = data.getData();
				if (mImageCaptureUri != null) {
					try {
						image = MediaStore.Images.Media.getBitmap(
								this.getContentResolver(), mImageCaptureUri);
						if (image != null) {
							// 存储到sd卡
							String src = setPicToView(image);

							// 图片从sd卡上获取出来
							file = new File(src);
							AsyncHttpClient client = new AsyncHttpClient();
							String url = getString(R.string.ip)
									+ "/attachmentController/fileUpload.do";
							RequestParams params = new RequestParams();

							// The saved file goes out as "files" with path "headpic" and the list
							// of accepted extensions; the reply's "object" field carries the new
							// attachment id.
							params.put("files", file);

							params.put("path", "headpic");
							params.put("type", "jpg,png,gif,jpeg,bmp,tiff");
							client.post(url, params,
									new AsyncHttpResponseHandler() {
										@Override
										public void onSuccess(int arg0,
												Header[] arg1, byte[] arg2) {
											String json = new String(arg2);
											Gson gson = new Gson();
											MessageModel action = gson.fromJson(
													json, MessageModel.class);
											try {
												JSONObject result = new JSONObject(
														json);
												JSONObject jo = new JSONObject(
														result.get("object")
																.toString());
												// Read with org.json rather than the MessageModel
												// result; a reply without "object" or "id" throws
												// JSONException and attm keeps its previous id.
												attm.setId(jo.getLong("id"));
												System.out.println(attm.getId());

											} catch (JSONException e) {
												e.printStackTrace();
											}

										}

										@Override
										public void onFailure(int arg0,
												Header[] arg1, byte[] arg2,
												Throwable arg3) {

										}
									});

							setPicToView(image);
							// The preview shows the new bitmap at once, before the upload has
							// answered.
							iv_add.setImageBitmap(image);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// 获得拍摄的图片，并显示
					extras = data.getExtras();
					if (extras != null) {
						// 获得图片
						Bitmap image = extras.getParcelable("data");
						if (image != null) {
							// 存储到sd卡，获得存储路径
							String src = setPicToView(image);

							// 图片从sd卡上获取出来
							file = new File(src);
							AsyncHttpClient client = new AsyncHttpClient();
							String url = getString(R.string.ip)
									+ "/attachmentController/fileUpload.do";
							RequestParams params = new RequestParams();
							try {
								params.put("files", file);

								params.put("path", "headpic");
								params.put("type", "jpg,png,gif,jpeg,bmp,tiff");
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
							client.post(url, params,
									new AsyncHttpResponseHandler() {
										@Override
										public void onSuccess(int arg0,
												Header[] arg1, byte[] arg2) {
											String json = new String(arg2);
											Gson gson = new Gson();
											MessageModel action = gson.fromJson(
													json, MessageModel.class);
											try {
												JSONObject result = new JSONObject(
														json);
												JSONObject jo = new JSONObject(
														result.get("object")
																.toString());
												attm.setId(jo.getLong("id"));
												System.out.println(attm.getId());

											} catch (JSONException e) {
												e.printStackTrace();
											}
										}

										@Override
										public void onFailure(int arg0,
												Header[] arg1, byte[] arg2,
												Throwable arg3) {

										}
									});
							// A failed upload leaves attm unchanged, so a new post is refused
							// until a later upload succeeds.
							iv_add.setImageBitmap(image);
						}
					}
				}
			}
			break;
		default:
			break;

		}

	}

}
