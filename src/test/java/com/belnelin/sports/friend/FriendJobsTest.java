/*
 * Drives the friend and chat screens end to end under Robolectric against a local backend from
 * Jobs.server(), and switches between seed accounts with a helper that clears the stored login and
 * then waits for the chat login. Each test opens MainActivity on its friends tab and clicks
 * through to the chat, card, nearby, search, scan or request screens using the Jobs helpers open,
 * click, follow and waitFor. It then asserts on the rows, titles and toasts shown and on the
 * records in the server's store. Several things are shared across a test and would leak between
 * tests if not reset: the backend store, the chat fake EMServer, and static fields of
 * SportsApplication and MainActivity.
 */
package com.belnelin.sports.friend;

import static com.belnelin.sports.Jobs.clickRow;
import static com.belnelin.sports.Jobs.rows;
import static com.belnelin.sports.Jobs.click;
import static com.belnelin.sports.Jobs.follow;
import static com.belnelin.sports.Jobs.open;
import static com.belnelin.sports.Jobs.text;
import static com.belnelin.sports.Jobs.type;
import static com.belnelin.sports.Jobs.waitFor;
import static com.belnelin.sports.Jobs.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.belnelin.sports.Jobs;
import com.belnelin.sports.R;
import com.belnelin.sports.friend.activity.ComputerActivity;
import com.belnelin.sports.friend.activity.FriendAty;
import com.belnelin.sports.friend.activity.FriendDetailsActivity;
import com.belnelin.sports.friend.activity.GreettingActivity;
import com.belnelin.sports.friend.activity.NearbyHumanActivity;
import com.belnelin.sports.friend.activity.NewFriendActivity;
import com.belnelin.sports.friend.activity.SearchFriendAcitivity;
import com.belnelin.sports.home.activity.MainActivity;
import com.belnelin.sports.home.activity.SportsApplication;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMServer;
import com.easemob.chatuidemo.db.UserDao;
import com.teltenex.Message.AddFriendsAty;
import com.teltenex.Message.ChatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

/** The friend and chat jobs: friends, chat, friend card and delete, nearby people, search, scan, requests and invitations. */
@RunWith(RobolectricTestRunner.class)
public class FriendJobsTest {

	/**
	 * The local backend for this test; its store is queried directly to check what the app's
	 * requests recorded on the server side.
	 */
	private BackendServer server;

	@Before
	public void setUp() {
		// EMServer.reset and clearing the new-message flag keep chat state and the new-friend
		// badge of one test out of the next; the haveNewMsg wait in
		// requestAcceptedMakesBothFriendsThenDeleted relies on the flag starting false.
		server = Jobs.server();
		EMServer.reset();
		MainActivity.setHaveNewMsg(false);
	}

	/** Logs out (the stored user cleared) and logs in as the seed user through the login screen; the chat login follows. */
	private static void as(String phone) {
		// Clearing the "log" preferences and the nickname first lets the wait below tell a fresh
		// login from the previous account's; without it the nickname check could pass at once on
		// stale state.
		RuntimeEnvironment.getApplication().getSharedPreferences("log", 0).edit().clear().commit();
		SportsApplication.nickname = "";
		Jobs.login(phone, "123456");
		// The chat login finishes asynchronously, so the wait lasts until the chat manager reports
		// this phone as the current user and the nickname has been filled in again.
		waitFor(() -> phone.equals(EMChatManager.getInstance().getCurrentUser()) && !SportsApplication.nickname.isEmpty());
		// Toasts raised during login are dropped, so tests that read the latest toast only see
		// their own.
		ShadowToast.reset();
	}

	private static void matches(String regex, String text) {
		// The screen text is passed as the failure message, so a mismatch shows what the view
		// actually held.
		assertTrue(text, text.matches(regex));
	}


	private static List<String> names(Activity a, int list) {
		// Friend names are read in row order through the friend_item_name view of each row.
		return rows(a, list, R.id.friend_item_name);
	}

	/** MainActivity with the friends tab shown, once the friend list has loaded. */
	private static MainActivity friendsTab() {
		MainActivity m = open(MainActivity.class);
		click(m, R.id.mainactivity_ll_friend);
		// The adapter is set only once the friend list has loaded, so a null adapter means the
		// friends are not in yet.
		waitFor(() -> ((ListView) m.findViewById(R.id.friend_lvfsl)).getAdapter() != null);
		return m;
	}

	private static void back(Activity a) {
		// Sends both the down and the up event of the back key, as a real key press would.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void friendListChatCardAndDelete() {
		as("13800000001");
		MainActivity m = friendsTab();
		assertEquals("我的好友", text(m, R.id.title_tv_title));
		assertEquals(Arrays.asList("李四", "赵敏", "钱进"), names(m, R.id.friend_lvfsl));
		clickRow(m, R.id.friend_lvfsl, 1);
		ChatActivity chat = follow(m, ChatActivity.class);
		assertEquals("赵敏", text(chat, R.id.title_tv_title));
		// Sending with an empty field is refused with a toast and adds no row, so the two sends
		// after it leave exactly two rows.
		click(chat, R.id.chat_btn_send);
		assertEquals("消息内容不能为空", ShadowToast.getTextOfLatestToast());
		type(chat, R.id.chat_et_content, "周六跑步吗");
		click(chat, R.id.chat_btn_send);
		type(chat, R.id.chat_et_content, "老地方见");
		click(chat, R.id.chat_btn_send);
		assertEquals(Arrays.asList("周六跑步吗", "老地方见"), rows(chat, R.id.chat_list, R.id.chat_item_content));
		// Messages sent from this device are labelled with "我" as sender rather than with a
		// nickname.
		assertEquals(Arrays.asList("我", "我"), rows(chat, R.id.chat_list, R.id.chat_item_from));

		// Row 0 this time; the card button in its chat opens the friend card that holds the delete
		// action.
		clickRow(m, R.id.friend_lvfsl, 0);
		ChatActivity chat2 = follow(m, ChatActivity.class);
		click(chat2, R.id.chat_tv_card);
		FriendAty card = follow(chat2, FriendAty.class);
		assertEquals("李四", text(card, R.id.details_name));
		matches("男 \\d+岁", text(card, R.id.details_phonenum));
		card.findViewById(R.id.details_more).performClick();
		// The delete entry lives in a popup window reached through the application shadow; this
		// first time the confirm dialog is cancelled, and the assertion shows it closes without
		// removing anything.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.chat_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel_detele).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		card.findViewById(R.id.details_more).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.chat_delete).performClick();
		// Confirming closes the card and the chat under it, and a reopened friends tab lists only
		// the two remaining friends.
		ShadowDialog.getLatestDialog().findViewById(R.id.detele).performClick();
		waitFor(card::isFinishing);
		assertTrue(chat2.isFinishing());
		assertEquals(Arrays.asList("赵敏", "钱进"), names(friendsTab(), R.id.friend_lvfsl));

		// 赵敏 finds the messages once logged in: an unread count on 张三's row, then the conversation
		as("13800000031");
		MainActivity m31 = friendsTab();
		assertEquals(Arrays.asList("张三"), names(m31, R.id.friend_lvfsl));
		// The receiving account sees an unread count of 2 on the sender's row, one for each
		// message sent above.
		assertEquals(Arrays.asList("2"), rows(m31, R.id.friend_lvfsl, R.id.friend_item_unread));
		clickRow(m31, R.id.friend_lvfsl, 0);
		ChatActivity inbox = follow(m31, ChatActivity.class);
		assertEquals(Arrays.asList("张三", "张三"), rows(inbox, R.id.chat_list, R.id.chat_item_from));
		assertEquals(Arrays.asList("周六跑步吗", "老地方见"), rows(inbox, R.id.chat_list, R.id.chat_item_content));
		ListView friends = m31.findViewById(R.id.friend_lvfsl);
		// A freshly built row view hides the unread badge once the conversation has been opened,
		// showing that reading clears the count.
		assertEquals(View.GONE, friends.getAdapter().getView(0, null, friends).findViewById(R.id.friend_item_unread).getVisibility());
	}

	@Test
	public void loggedInOnAnotherDevice() {
		as("13800000001");
		open(MainActivity.class);
		// The security manager turns System.exit into a SecurityException carrying the status, so
		// the app's exit can be caught without ending the test JVM; the empty checkPermission lets
		// every other check pass.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			EMServer.loginFromAnotherDevice("13800000001");
			Jobs.idle();
			// Reached only if idling the looper ran the forced-logout handling without any exit.
			throw new AssertionError("the app did not exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// The manager is removed in finally so later tests run without it, whatever the
			// outcome.
			System.setSecurityManager(null);
		}
		assertEquals("账号在其他设备登录", ShadowToast.getTextOfLatestToast());
		// After the forced exit the stored user id is empty and the application counts as logged
		// out.
		assertEquals("", Jobs.userId());
		assertFalse(SportsApplication.isLogin());
	}

	@Test
	public void nearbyPeopleNearestFirstAndSearchRequest() {
		as("13800000001");
		MainActivity m = friendsTab();
		// The nearby list depends on the device's position, so it is opened only after a location
		// fix has set a non-zero latitude.
		waitFor(() -> SportsApplication.latitude != 0);
		click(m, R.id.friend_nearbyhuman);
		NearbyHumanActivity near = follow(m, NearbyHumanActivity.class);
		waitFor(() -> !names(near, R.id.friend_nearbyhuman_list).isEmpty());
		assertEquals(Arrays.asList("李四", "王五", "赵敏", "钱进", "孙丽", "周扬"), names(near, R.id.friend_nearbyhuman_list));
		// Row 1's info line shows sex, age and a distance just under 1 km, matched by pattern
		// because the age and the last digit are not fixed.
		matches("女 \\d+岁  0\\.9\\dkm", rows(near, R.id.friend_nearbyhuman_list, R.id.friend_item_info).get(1));
		// A row that is already a friend opens the chat, while row 1, not a friend, opens the
		// details screen.
		clickRow(near, R.id.friend_nearbyhuman_list, 0);
		assertEquals("李四", text(follow(near, ChatActivity.class), R.id.title_tv_title));
		clickRow(near, R.id.friend_nearbyhuman_list, 1);
		FriendDetailsActivity details = follow(near, FriendDetailsActivity.class);
		assertEquals("王五", text(details, R.id.details_friendname));

		click(m, R.id.title_iv_search);
		SearchFriendAcitivity search = follow(m, SearchFriendAcitivity.class);
		click(search, R.id.search_btn_go);
		assertEquals("请输入昵称或手机号", ShadowToast.getTextOfLatestToast());
		// A partial phone number matches every seed account that starts with it, five here.
		type(search, R.id.search_et_keyword, "1380000003");
		click(search, R.id.search_btn_go);
		waitFor(() -> names(search, R.id.search_list).size() == 5);
		assertEquals(Arrays.asList("赵敏", "钱进", "孙丽", "周扬", "吴刚"), names(search, R.id.search_list));
		clickRow(search, R.id.search_list, 2);
		AddFriendsAty add = follow(search, AddFriendsAty.class);
		assertEquals("孙丽", text(add, R.id.addfriends_tv_name));
		click(add, R.id.addfriends_btn_next);
		assertEquals("好友管理", text(add, R.id.title_tv_title));
		// On step 2 back returns to step 1 instead of closing the add screen.
		back(add); // back to step 1, the screen stays
		assertFalse(add.isFinishing());
		assertEquals("下一步", text(add, R.id.addfriends_btn_next));
		type(add, R.id.editor_et_comment, "一起跑步吧");
		// The click after typing moves to step 2 again and the next one sends; toasts are reset in
		// between so waitToast waits for the send's answer.
		click(add, R.id.addfriends_btn_next);
		ShadowToast.reset();
		click(add, R.id.addfriends_btn_next);
		assertEquals("好友请求已发送,请等待答复", waitToast());
		// a request, not yet a friendship
		assertEquals(1, server.store.where("friendApply", o -> o.get("friendId").getAsString().equals("33")).size());
		assertTrue(server.store.where("friend", o -> o.get("userId").getAsString().equals("1")
				&& o.get("friendId").getAsString().equals("33")).isEmpty());
	}

	@Test
	public void requestAcceptedMakesBothFriendsThenDeleted() {
		as("13800000003");
		MainActivity m3 = friendsTab();
		assertTrue(names(m3, R.id.friend_lvfsl).isEmpty());
		click(m3, R.id.friend_saoyisao);
		ComputerActivity scan = follow(m3, ComputerActivity.class);
		type(scan, R.id.computer_et_code, "13800000001");
		click(scan, R.id.computer_btn_ok);
		// The code lookup is asynchronous, so the test waits until an activity start has been
		// recorded before following it.
		waitFor(() -> shadowOf(scan).peekNextStartedActivity() != null);
		FriendDetailsActivity card = follow(scan, FriendDetailsActivity.class);
		assertEquals("张三", text(card, R.id.details_friendname));
		click(card, R.id.friend_details_togreetting);
		GreettingActivity greet = follow(card, GreettingActivity.class);
		type(greet, R.id.greetting_msg, "我是王五");
		click(greet, R.id.greetting_seed);
		waitFor(() -> ShadowToast.showedToast("好友请求已发送,请等待答复"));
		// Sending the greeting also closes the card it was opened from.
		assertTrue(card.isFinishing());

		// 张三 gets the invitation (J17) and accepts it
		as("13800000001");
		MainActivity m1 = friendsTab();
		// The invitation arrives as a chat event and raises MainActivity.haveNewMsg, which setUp
		// cleared.
		waitFor(() -> MainActivity.haveNewMsg);
		click(m1, R.id.friend_newfriend);
		NewFriendActivity newFriends = follow(m1, NewFriendActivity.class);
		assertEquals(Arrays.asList("王五"), rows(newFriends, R.id.newfriend_list, R.id.newfriend_item_name));
		assertEquals(Arrays.asList("请求加你为好友：我是王五"), rows(newFriends, R.id.newfriend_list, R.id.newfriend_item_reason));
		ListView invites = newFriends.findViewById(R.id.newfriend_list);
		// The agree button sits inside a row, so a row view is built from the adapter and its
		// button clicked directly.
		invites.getAdapter().getView(0, null, invites).findViewById(R.id.newfriend_item_agree).performClick();
		AddFriendsAty accept = follow(newFriends, AddFriendsAty.class);
		assertEquals("王五", text(accept, R.id.addfriends_tv_name));
		// Opened from an invitation, the add screen's button already reads as send, so one click
		// accepts.
		assertEquals("发送", text(accept, R.id.addfriends_btn_next));
		click(accept, R.id.addfriends_btn_next);
		waitFor(() -> ShadowToast.showedToast("添加好友成功，马上开始对话吧"));
		// Accepting also writes the new contact to the local table read through UserDao, which is
		// filled asynchronously.
		waitFor(() -> new UserDao(m1).getContactList().containsKey("13800000003")); // J15
		// The new friend is appended after the three existing ones.
		assertEquals(Arrays.asList("李四", "赵敏", "钱进", "王五"), names(friendsTab(), R.id.friend_lvfsl));

		// 王五 is told of the answer (J18) and has 张三 as friend; he deletes him
		as("13800000003");
		MainActivity m3b = friendsTab();
		assertEquals(Arrays.asList("张三"), names(m3b, R.id.friend_lvfsl));
		click(m3b, R.id.friend_newfriend);
		NewFriendActivity answers = follow(m3b, NewFriendActivity.class);
		// The requester's new-friend list shows the acceptance notice.
		assertEquals(Arrays.asList("已同意你的好友请求"), rows(answers, R.id.newfriend_list, R.id.newfriend_item_reason));
		clickRow(m3b, R.id.friend_lvfsl, 0);
		ChatActivity chat = follow(m3b, ChatActivity.class);
		click(chat, R.id.chat_tv_card);
		FriendAty friendCard = follow(chat, FriendAty.class);
		friendCard.findViewById(R.id.details_more).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.chat_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.detele).performClick();
		waitFor(friendCard::isFinishing);

		// 张三's device drops 王五 and his invitation (J16)
		as("13800000001");
		MainActivity m1b = friendsTab();
		// Once the other side has deleted, this device removes the contact and its invitation from
		// local storage, so the new-friend list is empty and the friend list is back to the three
		// seed friends.
		waitFor(() -> !new UserDao(m1b).getContactList().containsKey("13800000003"));
		click(m1b, R.id.friend_newfriend);
		assertTrue(rows(follow(m1b, NewFriendActivity.class), R.id.newfriend_list, R.id.newfriend_item_name).isEmpty());
		assertEquals(Arrays.asList("李四", "赵敏", "钱进"), names(m1b, R.id.friend_lvfsl));
	}

	@Test
	public void refusalsAndMistakes() {
		as("13800000001");
		MainActivity m = friendsTab();
		click(m, R.id.friend_saoyisao);
		ComputerActivity scan = follow(m, ComputerActivity.class);
		// An empty code is refused at once with a toast, before any request.
		click(scan, R.id.computer_btn_ok);
		assertEquals("请扫描或输入二维码内容", ShadowToast.getTextOfLatestToast());
		type(scan, R.id.computer_et_code, "13999999999");
		// Reset before the click so waitToast waits for the server-driven answer rather than
		// returning the earlier toast.
		ShadowToast.reset();
		click(scan, R.id.computer_btn_ok);
		assertEquals("未找到该用户", waitToast());
		// my own card: the server records the request, the app stops before the chat
		ShadowToast.reset();
		// The code "1" leads to the logged-in account's own card; sending a greeting from it ends
		// in the refusal toast.
		type(scan, R.id.computer_et_code, "1");
		click(scan, R.id.computer_btn_ok);
		waitFor(() -> shadowOf(scan).peekNextStartedActivity() != null);
		FriendDetailsActivity me = follow(scan, FriendDetailsActivity.class);
		click(me, R.id.friend_details_togreetting);
		click(follow(me, GreettingActivity.class), R.id.greetting_seed);
		assertEquals("别闹，这是你自己", waitToast());
		// a friend's code opens the chat
		type(scan, R.id.computer_et_code, "13800000002");
		click(scan, R.id.computer_btn_ok);
		waitFor(() -> shadowOf(scan).peekNextStartedActivity() != null);
		ChatActivity chat = follow(scan, ChatActivity.class);
		assertEquals("李四", text(chat, R.id.title_tv_title));
		// accepting with no request waiting
		Intent i = new Intent().putExtra("add", true).putExtra("username", "13800000034")
				.putExtra("msg", "{\"userid\":\"34\",\"nickname\":\"周扬\"}");
		AddFriendsAty accept = open(AddFriendsAty.class, i);
		ShadowToast.reset();
		click(accept, R.id.addfriends_btn_next);
		assertEquals("没有该好友申请", waitToast());
	}
}
