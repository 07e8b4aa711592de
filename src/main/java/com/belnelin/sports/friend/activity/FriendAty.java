/*
 * Shows an existing friend's profile, passed in through the "friend" Intent extra, and lets the
 * user delete that friend. onCreate reads the extra before into() fills the views, so the extra
 * must be present. showsetting opens a popup whose delete row leads to a confirmation dialog.
 * Confirming posts userId and friendId to the server's deleteFriend endpoint; on success it closes
 * the dialog, the chat screen held in ChatActivity.activityInstance and this screen.
 */
package com.belnelin.sports.friend.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltenex.Message.ChatActivity;
import com.google.gson.Gson;
import com.belnelin.sports.R;
import com.belnelin.sports.common.MessageMobile;
import com.belnelin.sports.friend.moile.FriendSreachMoilbe;
import com.belnelin.sports.home.activity.SportsApplication;
import com.belnelin.sports.util.ImageLoaderOption;
import com.belnelin.sports.view.ChatMorePopupWindow;
import com.belnelin.sports.view.RoundImageView;
import com.belnelin.sports.view.ScreenDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;

public class FriendAty extends Activity {
    /**
     * Built on the main thread when the activity is constructed; a message with what == 1 closes
     * this screen and the chat screen together, and other values are passed on unchanged.
     */
    Handler handdetele = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==1){
            FriendAty.this.finish();
            ChatActivity.activityInstance.finish();}
            super.handleMessage(msg);
        }
    };
    RoundImageView details_head;
    TextView details_friendname, details_phonenum, details_name;
    Button details_tosend;
    String name;
    FriendSreachMoilbe.FriendSreachItemMoilbe friendInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_frienddetails);
        // The extra is cast straight to FriendSreachItemMoilbe, which is why into() can read
        // nickname, sex, birthday and portrait from it.
        friendInfo = (FriendSreachMoilbe.FriendSreachItemMoilbe) getIntent().getSerializableExtra("friend");
        into();
    }


    private void into() {
        details_name=(TextView) findViewById(R.id.details_name);
        details_name.setText(friendInfo.getNickName());
        details_head = (RoundImageView) findViewById(R.id.details_head);
        details_friendname = (TextView) findViewById(R.id.details_friendname);
        details_phonenum = (TextView) findViewById(R.id.details_phonenum);
        details_tosend = (Button) findViewById(R.id.details_tosend);
        details_friendname.setText(friendInfo.getNickName());
        details_phonenum.setBackgroundColor(getResources().getColor(R.color.blue_color));
        details_phonenum.setTextColor(Color.WHITE);
        // Joins sex, a space, the birthday value and 岁; if getBirthday() returns 25, the text ends
        // in "25岁".
        details_phonenum.setText(friendInfo.getSex() + " " + friendInfo.getBirthday() + "岁");
        // Loads the portrait asynchronously into the round image view, passing R.drawable.a1 to
        // ImageLoaderOption.build for the display options.
        ImageLoader.getInstance().displayImage(friendInfo.getPortrait(), details_head, ImageLoaderOption.build(R.drawable.a1));

    }

    public void back(View view) {
        finish();
    }

    public void showsetting(View view) {
        View conentView = ((LayoutInflater) this
                .getSystemService(this.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.more_popup_dialog, null);

        // The popup is shown before the delete row's listener is attached; the row is looked up in
        // the same inflated conentView that the popup displays.
        ChatMorePopupWindow chatMorePopupWindow = new ChatMorePopupWindow(this, conentView);
        chatMorePopupWindow.showPopupWindow(view);
        new LinearLayout(this);
        LinearLayout chat_delete = (LinearLayout) conentView.findViewById(R.id.chat_delete);
        chat_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DisplayMetrics mDisplayMetrics = getResources().getDisplayMetrics();
                // The dialog is three quarters of the screen in each direction: on a 1080×1920
                // display that is 1440 pixels high and 810 wide, truncated by the int cast.
                final int contentheight = (int) (mDisplayMetrics.heightPixels * 0.75);
                int contentwidth = (int) (mDisplayMetrics.widthPixels * 0.75);
                View view = LayoutInflater.from(FriendAty.this).inflate(R.layout.detele_friend, null);
                // ScreenDialog takes the height before the width.
                final ScreenDialog dialog = new ScreenDialog(FriendAty.this, view,
                        R.style.ac, contentheight, contentwidth);
                dialog.show();
                Button cancel=(Button) view.findViewById(R.id.cancel_detele);
                 Button delete=(Button) view.findViewById(R.id.detele);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            // A new client is made on each click, so pressing delete twice sends
                            // two requests.
                            AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
                            RequestParams params = new RequestParams();
                            params.put("userId", SportsApplication.getUserId_2());
                            params.put("friendId", friendInfo.getFriendId());
                            System.out.println(params.toString());

                            // The base address comes from the R.string.ip resource, and the
                            // response text is parsed as a MessageMobile whose success flag picks
                            // the branch.
                            asyncHttpClient.post(getText(R.string.ip) + "/friendsMobileController/deleteFriend.do", params, new TextHttpResponseHandler() {
                                @Override
                                public void onSuccess(int arg0, Header[] arg1, String arg2) {
                                    System.out.println(arg2);
                                    Gson gson = new Gson();
                                    MessageMobile mobile=gson.fromJson(arg2,MessageMobile.class);
                                    // On success the dialog is dismissed before both activities
                                    // are finished; when the flag is false, the server's message
                                    // is shown and the dialog stays open.
                                    if(mobile.getSuccess()==true){
                                        dialog.dismiss();
                                        ChatActivity.activityInstance.finish();
                                        FriendAty.this.finish();
                                    }else{
                                        Toast.makeText(FriendAty.this,mobile.getMessage(),Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                                    // Transport failures only show a toast, and the dialog remains
                                    // open so the user can retry or cancel.
                                    Toast.makeText(FriendAty.this, "网络不畅", Toast.LENGTH_LONG).show();

                                }
                            });
                        }
                });
            }
        });
       }
    /**
     * The send button only closes this screen, returning to whatever started it.
     */
    public void tosend(View view) {
        finish();
    }
}
