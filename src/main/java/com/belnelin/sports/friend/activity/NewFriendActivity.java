/*
 * Shows friend invitation messages stored on the device. intoView reads the message list from
 * InviteMessgeDao once and hands it to NewFriendsMsgAdapter. Nothing here reloads the list, so
 * changes that arrive while the screen is open appear only after it is recreated.
 */
package com.belnelin.sports.friend.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltenex.Message.NewFriendsMsgAdapter;
import com.teltenex.MessageUtils.InviteMessage;
import com.easemob.chatuidemo.db.InviteMessgeDao;
import com.belnelin.sports.R;

import java.util.List;

public class NewFriendActivity extends Activity {
	RelativeLayout title_rl_back;
	TextView title_tv_title;
	ImageView title_iv_search;
	ListView newfriend_list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_newfriend_activity);
		intoView();
	}

	private void intoView() {
		title_rl_back=(RelativeLayout) findViewById(R.id.title_rl_back);
		title_tv_title=(TextView) findViewById(R.id.title_tv_title);
		title_iv_search=(ImageView) findViewById(R.id.title_iv_search);
		newfriend_list=(ListView) findViewById(R.id.newfriend_list);
		title_rl_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NewFriendActivity.this.finish();
			}
		});

		final InviteMessgeDao dao=new InviteMessgeDao(this);
        // This read runs on the main thread during onCreate, so it finishes before the list is
        // first shown.
        List<InviteMessage> msgs=dao.getMessagesList();
        NewFriendsMsgAdapter msgadapter=new NewFriendsMsgAdapter(this, 1, msgs);
        newfriend_list.setAdapter(msgadapter);
		
	
	}

}
