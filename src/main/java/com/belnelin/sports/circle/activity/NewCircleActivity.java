/*
 * A form for creating a circle from a name and an icon. Tapping the icon opens
 * AvatarUploadActivity for a result. When it returns result code 1, the picture is read from the
 * data URI or from a "data" bitmap extra, written to a JPEG file, and uploaded, and the id from
 * the response is stored in attm. Confirming posts the user id, that picture id and the name to
 * createCircle.do, and nothing is sent while attm has no id. Any response the server sends back
 * closes the screen, whether its success flag is true or false.
 */
package com.belnelin.sports.circle.activity;

import android.app.Activity;
import android.content.Intent;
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
import com.belnelin.sports.common.MessageMobile;
import com.belnelin.sports.mymessage.activity.AvatarUploadActivity;
import com.belnelin.sports.mymessage.mobile.AttachmentModel;
import com.belnelin.sports.mymessage.mobile.MessageModel;
import com.belnelin.sports.mymessage.tool.Imageshelper;
import com.belnelin.sports.util.SDCardUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class NewCircleActivity extends Activity implements View.OnClickListener 
{
	RelativeLayout back;
	TextView tv_confirm;
	ImageView iv_icon;
	ImageView iv_return;
	private EditText name;
	/**
	 * The id stays null until an upload in onActivityResult parses one.
	 */
	private AttachmentModel attm = new AttachmentModel();
	/**
	 * Set by setPicToView to the target directory, then set to the written picture file before the
	 * upload.
	 */
	private File file;
	/**
	 * Holds the most recently picked bitmap, which is used for both the upload and the round
	 * preview.
	 */
	private Bitmap image;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_newcircle_activity);
		init();
	}
	public void init()
	{
		tv_confirm=(TextView) findViewById(R.id.queren_newquan);
		tv_confirm.setOnClickListener(this);
		
		back = (RelativeLayout) findViewById(R.id.rl_newquan_back);
		back.setOnClickListener(this);
		
		iv_icon=(ImageView) findViewById(R.id.tianjia_newquan_iv);
		iv_icon.setOnClickListener(this);
		
		name=(EditText) findViewById(R.id.et_newquan_neirong);
		
		
	}
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.rl_newquan_back:
			this.finish();
			break;
		case R.id.queren_newquan:
			sendmessage();
			break;
		case R.id.tianjia_newquan_iv:
			Intent intent = new Intent(this , AvatarUploadActivity.class);
			// The request code is 1, and the result handler below branches on the returned result
			// code.
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}
	private void sendmessage()
	{
		AsyncHttpClient client = new AsyncHttpClient();
		String url = getString( R.string.ip ) + "/circleMobileController/createCircle.do";
		RequestParams params = new RequestParams();
		String userId = getSharedPreferences("log", MODE_PRIVATE).getString("userid", "");
		params.put("userId", userId);
		// Without an id (no icon picked, or its upload not answered yet) the toast shows and
		// nothing is sent.
		if( attm.getId( ) == null)
		{
			Toast.makeText(NewCircleActivity.this, "请选择头像", 500).show();
			return;
		}
		else
		{
			params.put("picId", attm.getId());
		}
		// The name is sent as typed, so an empty field is posted as an empty title.
		params.put( "title" , name.getText().toString() ); 
		client.post(url, params, new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) 
			{
				MessageMobile msg;
				String response = new String(responseBody);
				msg = new Gson().fromJson(response, MessageMobile.class);
				if(msg.getSuccess()==true)
				{
					// A successful create simply closes the form, and the previous screen reloads
					// its data in its own onStart.
					finish();
				}
				else
				{
					// When the server refuses, its message is shown and the form still closes, so
					// the typed name is lost.
					Toast.makeText(NewCircleActivity.this, msg.getMessage(), 500).show();
					finish();					

				}
			}
			// A network failure leaves the form open with its contents, so the user can confirm
			// again.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
			{
			}
		});

	
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The result code 1 returned by the picker selects the branch, and any other code goes
		// straight to super.
		switch ( resultCode)
		{
		case 1:
			if (data != null)
			{
				// A URI result is preferred, and only when it is absent does the code look for a
				// bitmap in the "data" extra.
				Uri uri = data.getData();
				if (uri != null)
				{
					try
					{
						// Any exception from reading or uploading lands in the catch below, which
						// skips both the upload and the preview.
						image = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
						if ( image != null ) 
						{
							// Every pick is written to the same fixed file name, overwriting the
							// previous one.
							String picturePath = setPicToView(image);
							file = new File(picturePath);
							AsyncHttpClient client = new AsyncHttpClient();
							String url = getString(R.string.ip) +"/attachmentController/fileUpload.do";
							RequestParams rp = new RequestParams();
							rp.put("files", file);
							rp.put("path", "portrait");
							// The upload names a "portrait" folder and lists the image extensions
							// the server should accept.
							rp.put("type", "jpg,png,gif,jpeg,bmp,tiff");
							client.post(url, rp,
									new AsyncHttpResponseHandler()
									{
										@Override
										public void onSuccess(int statusCode, Header[] headers, byte[] res) {
											MessageModel msg;
											String result = new String(res);
											msg = new Gson().fromJson(result,
													MessageModel.class);
											try {
												// The id sits inside the "object" field, which is
												// parsed as its own JSON; for example,
												// {"object":{"id":42}} stores 42. If parsing fails,
												// attm keeps its previous id.
												attm.setId(new JSONObject(new JSONObject(result).get("object").toString()).getLong("id"));
											} catch (JSONException e) {
												e.printStackTrace();
											}
											Toast.makeText(NewCircleActivity.this, msg.getMessage(),
													Toast.LENGTH_SHORT).show();
										}
										@Override
										public void onFailure(int arg0, Header[] arg1,
												byte[] arg2, Throwable arg3) {
											Toast.makeText(NewCircleActivity.this, "失败",
													Toast.LENGTH_SHORT).show();
										}
									});
							
							// The preview appears as soon as the upload is sent, so the icon can
							// show while attm still has no id and confirm is still refused.
							iv_icon.setImageBitmap(Imageshelper.toRoundBitmap(image));
						}
					} catch (Exception e)
					{
						e.printStackTrace();
					}
					break;
				} 
				else
				{
					// This is the fallback for pickers that return the bitmap itself in the extras
					// instead of a URI.
					Bundle extras = data.getExtras();
					if (extras != null)
					{
						image = extras.getParcelable("data");
						if (image!=null) 
						{
							String picturePath = setPicToView(image);
							file = new File(picturePath);
							AsyncHttpClient client = new AsyncHttpClient();
							String url = getString(R.string.ip) +"/attachmentController/fileUpload.do";
							RequestParams rp = new RequestParams();
							// A missing file is only printed here, and the post below is still
							// sent.
							try
							{
								rp.put("files", file);
								rp.put("path", "portrait");
								rp.put("type", "jpg,png,gif,jpeg,bmp,tiff");
							} catch (FileNotFoundException e)
							{
								e.printStackTrace();
							}
							client.post(url, rp,
									new AsyncHttpResponseHandler()
									{
										@Override
										public void onSuccess(int statusCode, Header[] headers, byte[] res) {
											MessageModel msg;
											String result = new String(res);
											msg = new Gson().fromJson(result,
													MessageModel.class);
											try
											{
												JSONObject json = new JSONObject( result);
												JSONObject object = new JSONObject( json.get("object")
														.toString());
												// This uses the same nested "object" then "id"
												// lookup as the URI branch above.
												attm.setId(object.getLong("id"));
												System.out.println( attm.getId());
											}
											catch (JSONException e)
											{
												e.printStackTrace();
											}
											Toast.makeText(NewCircleActivity.this, msg.getMessage(),
													Toast.LENGTH_SHORT).show();
										}
										@Override
										public void onFailure(int arg0, Header[] arg1,
												byte[] arg2, Throwable arg3) {
											Toast.makeText(NewCircleActivity.this, "失败",
													Toast.LENGTH_SHORT).show();
										}
									});
							iv_icon.setImageBitmap(Imageshelper.toRoundBitmap(image));
						}
					}
				}
			}
			break;
		}
		// super receives every result, whichever branch ran.
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Writes the bitmap as a JPEG at quality 100 into the directory returned by SDCardUtil and
	 * returns that file's path. If the stream cannot be opened, the error is printed and the same
	 * path is returned anyway, so the caller's upload then finds no file.
	 */
	private String setPicToView(Bitmap image)
	{
		String path = SDCardUtil.getSDCardPath()+ File.separatorChar;
		FileOutputStream b = null;
		// mkdirs creates any missing directories of the path and does nothing when they already
		// exist.
		file = new File(path);
		// 创建文件夹
		file.mkdirs();
		String fileName = path + "head" + ".jpg";
		try
		{
			b = new FileOutputStream(fileName);
			image.compress(Bitmap.CompressFormat.JPEG, 100, b);// 把数据写入文件
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		} finally
		{
			// 关闭流
			if (b != null)
			{
				try
				{
					// The stream is flushed and closed in finally, so it is released even when
					// compress throws.
					b.flush();
					b.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return fileName;
	}
}
