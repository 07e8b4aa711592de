/*
 * Lets the user post a good or bad comment with text about a venue to addVenueComment. Two
 * clickable rows switch comment between 1 for good, the default, and 0 for bad, and swap their
 * icons to match. Submit sends comment as "status" with the typed text, the user id from the "log"
 * preferences and the venue id from the "venusid" long extra. The server's message is toasted in
 * both cases, and the screen closes only on success.
 */
package com.belnelin.sports.mymessage.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class MyAddCommentActivity extends Activity implements View.OnClickListener {

    /**
     * Starts at 1, so submitting without touching either row sends a good comment.
     */
    private Integer comment = 1;
    private RelativeLayout back, rl_tj;

    private TextView title;
    private EditText et_content;
    private ImageView iv_good, iv_bed;
    private LinearLayout lv_good, lv_bed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_add_comment);
        init();
    }

    private void init() {
        lv_good = (LinearLayout) findViewById(R.id.ll_good_comment_my);
        lv_good.setOnClickListener(this);
        lv_bed = (LinearLayout) findViewById(R.id.ll_bad_comment_my);
        lv_bed.setOnClickListener(this);
        et_content = (EditText) findViewById(R.id.et_connent_club_add_comment_my);
        rl_tj = (RelativeLayout) findViewById(R.id.rl_submit_club_add_comment_my);
        rl_tj.setOnClickListener(this);
        title = (TextView) findViewById(R.id.tv_title_public_title_info);
        title.setText("添加评论");
        back = (RelativeLayout) findViewById(R.id.rl_back_public_title_info);
        back.setOnClickListener(this);
        iv_good = (ImageView) findViewById(R.id.iv_good_comment_my);
        iv_bed = (ImageView) findViewById(R.id.iv_bad_comment_my);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back_public_title_info:
                finish();
                break;
            case R.id.ll_good_comment_my:
                comment = 1;
                // The chosen option gets a34 and the other one gets a33.
                iv_good.setImageResource(R.drawable.a34);
                iv_bed.setBackgroundResource(R.drawable.a33);
                break;
            case R.id.ll_bad_comment_my:
                // A bad choice sends status 0.
                comment = 0;
                iv_good.setImageResource(R.drawable.a33);
                iv_bed.setBackgroundResource(R.drawable.a34);
                break;
            case R.id.rl_submit_club_add_comment_my:
                // The text is read at click time, and empty text is sent as an empty string.
                String content = et_content.getText().toString();
                getInfo(comment, content);
                break;
        }

    }

    private void getInfo(Integer comment, String content

    ) {
        String url = getString(R.string.ip)
                + "/venueMobileController/addVenueComment.do";
        RequestParams params = new RequestParams();
        AsyncHttpClient client = new AsyncHttpClient();
        String userId = getSharedPreferences("log", MODE_PRIVATE)
                .getString("userid", "");
        params.put("userId", userId);
        // getLongExtra returns 1 when the "venusid" extra is missing, so the comment then goes to
        // venue id 1.
        params.put("venueId", getIntent().getLongExtra("venusid", 1));
        params.put("status", comment);
        params.put("content", content);
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                String strs = new String(responseBody);
                // Logs the raw reply before it is parsed.
                Log.i("结果", strs);
                Gson gson = new Gson();
                MessageMobile msg = gson.fromJson(strs,
                        MessageMobile.class);
                // Both branches toast the server's message; only success also closes the screen,
                // leaving the choice and text in place for another try after a failure.
                if (msg.getSuccess()) {
                    Toast.makeText(MyAddCommentActivity.this,
                            msg.getMessage(), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(MyAddCommentActivity.this,
                            msg.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {

            }
        });

    }

}
