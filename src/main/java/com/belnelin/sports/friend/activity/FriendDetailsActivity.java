/*
 * Shows a non-friend's profile from the "friend" Intent extra and offers a button that opens
 * GreettingActivity with the same item. The static activity field is set in onCreate so that
 * GreettingActivity can finish this screen once a friend request goes out.
 */
package com.belnelin.sports.friend.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnelin.sports.R;
import com.belnelin.sports.friend.moile.FriendSreachMoilbe;
import com.belnelin.sports.util.ImageLoaderOption;
import com.belnelin.sports.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FriendDetailsActivity extends Activity {
		 /**
		  * Holds the most recently created instance; it is overwritten on each onCreate, and
		  * nothing here clears it.
		  */
		 public static	FriendDetailsActivity activity;
		 RoundImageView details_head;
		 TextView details_sexandage;
		TextView details_friendname;
		 RelativeLayout title_rl_back;
		 TextView title_tv_title;
		 Button friend_details_togreetting;
	FriendSreachMoilbe.FriendSreachItemMoilbe friendInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity=this;
		setContentView(R.layout.friend_details_activity);
		// Must run before intoView(), which reads nickname, portrait, sex and birthday from this
		// item.
		friendInfo=(FriendSreachMoilbe.FriendSreachItemMoilbe)getIntent().getSerializableExtra("friend");
		intoView();
	}

	private void intoView() {
		details_head=(RoundImageView) findViewById(R.id.details_head);
		details_friendname=(TextView) findViewById(R.id.details_friendname);
		details_sexandage=(TextView) findViewById(R.id.details_sexandage);
		friend_details_togreetting=(Button) findViewById(R.id.friend_details_togreetting);
		title_rl_back=(RelativeLayout) findViewById(R.id.title_rl_back);
		title_tv_title=(TextView) findViewById(R.id.title_tv_title);
		title_rl_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		friend_details_togreetting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(FriendDetailsActivity.this,GreettingActivity.class);
				// The same serializable item is forwarded so that GreettingActivity can read the
				// friend id and the login name.
				intent.putExtra("friend", friendInfo);
				startActivity(intent);
			}
		});
		details_friendname.setText(friendInfo.getNickName());
		//设置头像
		ImageLoader.getInstance().displayImage(friendInfo.getPortrait(), details_head, ImageLoaderOption.build(R.drawable.a1));
		// The text is sex, a space, the birthday value and 岁, so a birthday value of 30 gives a
		// text ending in "30岁".
		details_sexandage.setText(friendInfo.getSex()+" "+friendInfo.getBirthday()+"岁");

	}

}
