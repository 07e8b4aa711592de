/*
 * Lets the user rate a coach and write a comment, then posts both to the server's addComment
 * endpoint. init wires the back and submit controls to onClick and keeps level in step with the
 * rating bar. Submit calls getIfo, which reads the user id from the "log" preferences and the
 * coach id from the "extra" intent extra. A successful reply closes the screen; an unsuccessful
 * one shows the server's message as a toast.
 */
package com.belnelin.sports.mymessage.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belnelin.sports.R;
import com.belnelin.sports.common.MessageMobile;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class CoachAddCommentActivity extends Activity implements View.OnClickListener{
	private RelativeLayout back,rl_submit;
	private TextView title;
   private String content;
   private EditText etconnent;
   /**
    * Whole-star rating sent with the comment; it stays 0 until the user moves the rating bar.
    */
   private int level;
   private RatingBar ratingBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coach_add_comment);
		init();
	}
    private void init() {
    	title=(TextView) findViewById(R.id.tv_title_public_title_info);
    	title.setText("添加评论");
    	back=(RelativeLayout) findViewById(R.id.rl_back_public_title_info);
    	back.setOnClickListener(this);
    	rl_submit=(RelativeLayout) findViewById(R.id.rl_submit_club_add_comment1);
    	rl_submit.setOnClickListener(this);
    	etconnent=(EditText) findViewById(R.id.et_connent_club_add_comment1);
    	ratingBar=(RatingBar) findViewById(R.id.ratingBar);
    	ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// The cast truncates, so a rating of 3.5 stars is sent as level 3.
				level=(int) ratingBar.getRating();
			}
		});
	}
    private void getIfo()
    {
    	String url=getString(R.string.ip)+"/coachMobileController/addComment.do";
    	AsyncHttpClient client=new AsyncHttpClient();
    	RequestParams params=new RequestParams();
        // Falls back to an empty string when no user id is stored, and the request is still sent
        // with that value.
        String userId = getSharedPreferences("log", MODE_PRIVATE).getString("userid", "");
        String coachIdString = getIntent().getStringExtra("extra");

       params.put("userId", userId);
       // The "extra" intent value must be a decimal number string; Long.valueOf throws
       // NumberFormatException otherwise, before any request is made.
       Long coachId = Long.valueOf(coachIdString);
       params.put("coachId", coachId);
       params.put("level",level);
       params.put("content", etconnent.getText().toString());
       
       client.post(url, params, new AsyncHttpResponseHandler() {
		
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			String strs=new String(responseBody);
			Gson gson=new Gson();
			MessageMobile msg=gson.fromJson(strs, MessageMobile.class);
			// Only a successful reply closes the screen, so after the toast the typed text and
			// rating stay in place for another submit.
			if(msg.getSuccess())
			{
				finish();
			}else
			{
				Toast.makeText(CoachAddCommentActivity.this, msg.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			
		}
	});
    }
    
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.rl_back_public_title_info:
			finish();
			break;
		case R.id.rl_submit_club_add_comment1:
			getIfo();
			break;
		}
	}

}
