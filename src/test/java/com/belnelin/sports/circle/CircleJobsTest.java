/*
 * Drives the circle screens under Robolectric against the test backend and checks list rows,
 * toasts and stored records against the seed data. Each test starts from Jobs.server() with the
 * login flag cleared, logs a seed account in, and reaches the circles screen through home().
 * home() waits until my-circles has an answer, either an adapter or the empty hint, so later tab
 * switches act on a loaded page. mine() builds on it to open one circle's posts. Some tests read
 * BackendServer's store directly to see what an upload, post or edit saved.
 */
package com.belnelin.sports.circle;

import static com.belnelin.sports.Jobs.toastAfter;
import static com.belnelin.sports.Jobs.settle;
import static com.belnelin.sports.Jobs.clickRow;
import static com.belnelin.sports.Jobs.rows;
import static com.belnelin.sports.Jobs.click;
import static com.belnelin.sports.Jobs.follow;
import static com.belnelin.sports.Jobs.login;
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
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belnelin.sports.Jobs;
import com.belnelin.sports.R;
import com.belnelin.sports.circle.activity.AddCommentsActivity;
import com.belnelin.sports.circle.activity.CircleDetailsActivity;
import com.belnelin.sports.circle.activity.CommentDetailsActivity;
import com.belnelin.sports.circle.activity.HomeActivity;
import com.belnelin.sports.circle.activity.NewCircleActivity;
import com.belnelin.sports.circle.activity.PublishActivity;
import com.belnelin.sports.home.activity.MainActivity;
import com.belnelin.sports.home.activity.SportsApplication;
import com.belnelin.sports.login.activity.SelectPicPopupWindow;
import com.belnelin.sports.mymessage.activity.AvatarUploadActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.Store;

import java.util.List;

/** The circle jobs: my and recommended circles, entering one, creating one with a picture, posts and their
 * comments, editing and deleting a circle. */
@RunWith(RobolectricTestRunner.class)
public class CircleJobsTest {

	/**
	 * List ids shared by the tests: MINE and RECOMMENDED are the circles screen's two tabs, POSTS
	 * is a circle's post list, and REPLIES is one post's reply list.
	 */
	private static final int MINE = R.id.list_mycircle, RECOMMENDED = R.id.list_newcircle, POSTS = R.id.list_itemchange,
			REPLIES = R.id.listview_xq;

	/**
	 * Runs before every test so that each test starts with nobody logged in; a test that needs a
	 * user calls login itself.
	 */
	@Before
	public void setUp() {
		Jobs.server();
		SportsApplication.setLogin(false);
	}


	/**
	 * Circle names in the given list, one per row, read from tv_mycircle_item. Both tabs use it
	 * because their rows share that text id.
	 */
	private static List<String> circles(Activity a, int list) {
		return rows(a, list, R.id.tv_mycircle_item);
	}

	/** The circles screen as the home tile opens it for the user logged in. */
	private static HomeActivity home() {
		MainActivity m = open(MainActivity.class);
		click(m, R.id.homefragment_rl_circle);
		// The screen the tile started is taken from m, so this test works on the same instance the
		// app opened.
		HomeActivity h = follow(m, HomeActivity.class);
		// my circles, the first page, have their answer before a test changes the page (it needs the page attached)
		waitFor(() -> ((ListView) h.findViewById(MINE)).getAdapter() != null
				|| h.findViewById(R.id.tv_hind_speak).getVisibility() == View.VISIBLE);
		return h;
	}

	/** My circles, the one named so opened to its posts. */
	private static CircleDetailsActivity mine(HomeActivity h, String name) {
		// The list fills in later, so the name is awaited before its index is taken; too early and
		// indexOf would give -1 and clickRow would get a bad row.
		waitFor(() -> circles(h, MINE).contains(name));
		clickRow(h, MINE, circles(h, MINE).indexOf(name));
		CircleDetailsActivity d = follow(h, CircleDetailsActivity.class);
		// Waits for at least one post row. A circle without posts would never satisfy this wait.
		waitFor(() -> ((ListView) d.findViewById(POSTS)).getAdapter().getCount() > 0);
		return d;
	}

	/**
	 * Post texts of a circle, read from each row's textView114, newest first as the tests expect.
	 */
	private static List<String> posts(Activity d) {
		return rows(d, POSTS, R.id.textView114);
	}

	@Test
	public void myCirclesRecommendedAndTheCreateButton() {
		// The first seed account is a member of two circles and has created none.
		login("13800000001", "123456");
		HomeActivity h = home();
		// An exact list compare, so both the order and the count of two are checked.
		waitFor(() -> circles(h, MINE).equals(List.of("沈阳足球圈", "浑南羽毛球圈")));
		assertEquals(View.GONE, h.findViewById(R.id.tv_hind_speak).getVisibility());
		// The first row's date text comes straight from the seed record.
		assertEquals("2025-05-01 10:00:00", rows(h, MINE, R.id.tvdate_mycircle_item).get(0));
		// 张三 has created no circle: the add button shows and opens the new-circle screen
		waitFor(() -> h.findViewById(R.id.iv_mycircle_tianjia).getVisibility() == View.VISIBLE);
		click(h, R.id.iv_mycircle_tianjia);
		follow(h, NewCircleActivity.class);
		// Switching to the recommended tab turns that tab's label white, which the assertion reads
		// back through getColor.
		click(h, R.id.tvb_mycircle);
		waitFor(() -> circles(h, RECOMMENDED).equals(List.of("周末骑行", "跑步爱好者", "铁西篮球圈")));
		assertEquals(getColor(h, R.color.white_color), ((TextView) h.findViewById(R.id.tvb_mycircle)).getCurrentTextColor());
		// Back on the mine tab, the list still holds the same two circles.
		click(h, R.id.tva_mycircle);
		waitFor(() -> circles(h, MINE).size() == 2);
		// 李四 has created circles: no add button
		login("13800000002", "123456");
		HomeActivity h2 = home();
		waitFor(() -> h2.findViewById(R.id.iv_mycircle_tianjia).getVisibility() == View.GONE);
	}

	/**
	 * Resolves a color resource through the activity's resources, so it can be compared with a
	 * TextView's current text color as an int.
	 */
	private static int getColor(Activity a, int id) {
		return a.getResources().getColor(id);
	}

	@Test
	public void aRecommendedCircleEnteredShowsUnderMine() {
		login("13800000001", "123456");
		HomeActivity h = home();
		click(h, R.id.tvb_mycircle);
		waitFor(() -> circles(h, RECOMMENDED).contains("铁西篮球圈"));
		clickRow(h, RECOMMENDED, circles(h, RECOMMENDED).indexOf("铁西篮球圈"));
		CircleDetailsActivity d = follow(h, CircleDetailsActivity.class);
		assertEquals("铁西篮球圈", text(d, R.id.title_itemchange));
		waitFor(() -> posts(d).equals(List.of("铁西篮球赛报名开始")));
		// The join icon shows only while the user is not yet a member. After the join toast it is
		// gone on the same screen.
		assertEquals(View.VISIBLE, d.findViewById(R.id.iv_state_circle).getVisibility());
		assertEquals("加入成功", toastAfter(() -> click(d, R.id.iv_state_circle)));
		assertEquals(View.GONE, d.findViewById(R.id.iv_state_circle).getVisibility());
		// A new circles screen is opened rather than reusing h, so both lists load again after the
		// join.
		HomeActivity again = home();
		waitFor(() -> circles(again, MINE).contains("铁西篮球圈"));
		click(again, R.id.tvb_mycircle);
		waitFor(() -> circles(again, RECOMMENDED).equals(List.of("周末骑行", "跑步爱好者")));
	}

	@Test
	public void aCircleCreatedWithAPictureShowsUnderMine() throws Exception {
		login("13800000001", "123456");
		HomeActivity h = home();
		waitFor(() -> h.findViewById(R.id.iv_mycircle_tianjia).getVisibility() == View.VISIBLE);
		click(h, R.id.iv_mycircle_tianjia);
		NewCircleActivity n = follow(h, NewCircleActivity.class);
		// confirmed before a picture is picked: the screen says so and sends nothing
		type(n, R.id.et_newquan_neirong, "和平夜跑团");
		// settle() lets the pending work run first, so assertFalse(isFinishing) really shows that
		// the refusal kept the screen open.
		assertEquals("请选择头像", toastAfter(() -> click(n, R.id.queren_newquan)));
		settle();
		assertFalse(n.isFinishing());
		click(n, R.id.tianjia_newquan_iv);
		Intent req = shadowOf(n).getNextStartedActivityForResult().intent;
		assertEquals(AvatarUploadActivity.class.getName(), req.getComponent().getClassName());
		// the picker hands back a picture from the gallery (a Uri); it is uploaded at once and its id kept
		java.io.File f = java.io.File.createTempFile("pick", ".png");
		java.nio.file.Files.copy(new java.io.File("src/main/res/drawable/yes.png").toPath(), f.toPath(),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		// The toast record is cleared so waitToast returns the upload's toast and not the earlier
		// 请选择头像.
		ShadowToast.reset();
		// Result code 1, with the picture's file Uri as the data.
		shadowOf(n).receiveResult(req, 1, new Intent().setData(android.net.Uri.fromFile(f)));
		assertEquals("上传成功", waitToast());
		click(n, R.id.queren_newquan);
		waitFor(n::isFinishing);
		HomeActivity again = home();
		waitFor(() -> circles(again, MINE).contains("和平夜跑团"));
		// The stored circle's picPath must be a server upload path, which shows the kept id went
		// along with the create.
		String path = Store.str(BackendServer.start().store.find("circle", "title", "和平夜跑团"), "picPath");
		assertTrue(path, path.startsWith("/upload/"));
		// The creator now has a circle, so the add button hides, as it did for the second account.
		waitFor(() -> again.findViewById(R.id.iv_mycircle_tianjia).getVisibility() == View.GONE);
	}

	@Test
	public void aPostPublishedShowsAndACommentAddedShowsUnderIt() {
		login("13800000001", "123456");
		CircleDetailsActivity d = mine(home(), "沈阳足球圈");
		// Three seed posts. The newest, 新球衣到了，周六发, heads the list, and the third row shows two
		// comments.
		waitFor(() -> posts(d).size() == 3);
		assertEquals("新球衣到了，周六发", posts(d).get(0));
		assertEquals("评论(2)", rows(d, POSTS, R.id.tv_pinglun).get(2));
		ListView lv = d.findViewById(POSTS);
		// Row views are built straight from the adapter with a null convertView. The first post
		// shows the quanzhu marker and the second does not.
		assertEquals(View.VISIBLE, lv.getAdapter().getView(0, null, lv).findViewById(R.id.textview_quanzhu).getVisibility());
		assertEquals(View.GONE, lv.getAdapter().getView(1, null, lv).findViewById(R.id.textview_quanzhu).getVisibility());
		// a new post: empty text, or text without a picture, is not sent; then one with text and a picture
		click(d, R.id.tianjia_circle_itemchange);
		Intent req = shadowOf(d).getNextStartedActivityForResult().intent;
		PublishActivity p = open(PublishActivity.class, req);
		// The checks come in order: the content is checked first (请填写内容), then the picture
		// (请选择图片).
		assertEquals("请填写内容", toastAfter(() -> click(p, R.id.queren_fabiaotuwen)));
		type(p, R.id.et_FB_neirong, "周六约球，缺门将");
		assertEquals("请选择图片", toastAfter(() -> click(p, R.id.queren_fabiaotuwen)));
		settle();
		assertFalse(p.isFinishing());
		click(p, R.id.tianjia_FB_iv);
		Intent pickReq = shadowOf(p).getNextStartedActivityForResult().intent;
		assertEquals(SelectPicPopupWindow.class.getName(), pickReq.getComponent().getClassName());
		// The picker answers with result code 1 and a small 8x8 bitmap in the "data" extra. That
		// screen uploads it, shown by a row appearing in the attachment table.
		shadowOf(p).receiveResult(pickReq, 1, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		waitFor(() -> !BackendServer.start().store.table("attachment").isEmpty());
		// A fixed half-second pause by the wall clock, polled through waitFor, before the next
		// input.
		long t = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > t);
		// Emptying the text after a picture is set shows that the empty-content check still
		// applies on its own.
		type(p, R.id.et_FB_neirong, "");
		assertEquals("请填写内容", toastAfter(() -> click(p, R.id.queren_fabiaotuwen)));
		settle();
		assertFalse(p.isFinishing());
		type(p, R.id.et_FB_neirong, "周六约球，缺门将");
		assertEquals("发表成功", toastAfter(() -> click(p, R.id.queren_fabiaotuwen)));
		assertTrue(p.isFinishing());
		// d receives p's own result code and intent under the original request, as it would when p
		// closes.
		shadowOf(d).receiveResult(req, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		// Four posts, with the new one first and credited to the logged-in name on the next line.
		waitFor(() -> posts(d).size() == 4 && posts(d).get(0).equals("周六约球，缺门将"));
		assertEquals("张三", rows(d, POSTS, R.id.textView112).get(0));
		// The stored post's commentPic holds the upload path of the picked bitmap.
		assertTrue(Store.str(BackendServer.start().store.find("circlePost", "content", "周六约球，缺门将"), "commentPic").startsWith("/upload/"));
		// the replies of the first seed post, and a reply added
		ListView l2 = d.findViewById(POSTS);
		// The new post pushed the seed posts down one row. Row 3 is now the old third row, the one
		// with two comments, and its comment area starts the details screen.
		l2.getAdapter().getView(3, null, l2).findViewById(R.id.ll_PL_dianji).performClick();
		Intent cd = shadowOf(d).getNextStartedActivity();
		ActivityController<CommentDetailsActivity> ctl = Robolectric.buildActivity(CommentDetailsActivity.class, cd).setup();
		CommentDetailsActivity c = ctl.get();
		waitFor(() -> "评论 (2)".equals(text(c, R.id.tv_PLXQ_commentnumbers)));
		assertEquals("详情", text(c, R.id.tv_title_public_title_info));
		assertEquals("本周六南京北街踢球，欢迎圈友", text(c, R.id.tv_xq_name2));
		assertEquals(List.of("我去！", "算我一个"), rows(c, REPLIES, R.id.pinglun_xqitem));
		click(c, R.id.tv_tianjiaPL_plxq);
		AddCommentsActivity add = follow(c, AddCommentsActivity.class);
		// An empty comment is refused with a toast before anything is sent.
		assertEquals("请添加评论", toastAfter(() -> click(add, R.id.queren_tianjiaPL)));
		type(add, R.id.eta_tianjiaPL, "我也来");
		assertEquals("评论成功", toastAfter(() -> click(add, R.id.queren_tianjiaPL)));
		assertTrue(add.isFinishing());
		// Takes c back through pause, stop, restart, start and resume, as when returning to it.
		// The count text then moves from 2 to 3, and the new reply comes last.
		ctl.pause().stop().restart().start().resume();
		waitFor(() -> "评论 (3)".equals(text(c, R.id.tv_PLXQ_commentnumbers)));
		assertEquals("我也来", rows(c, REPLIES, R.id.pinglun_xqitem).get(2));
	}

	@Test
	public void theMasterEditsAndDeletesHisCircle() {
		login("13800000002", "123456");
		HomeActivity h = home();
		CircleDetailsActivity d = mine(h, "沈阳足球圈");
		click(d, R.id.cycle_bianji);
		AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
		TextView edit = dlg.findViewById(R.id.dilog_delete_ycle), delete = dlg.findViewById(R.id.dilog_bianji_ycle);
		assertEquals("编辑圈子", edit.getText().toString());
		edit.performClick();
		PublishActivity p = follow(d, PublishActivity.class);
		// The edit screen opens with the current title in the content field.
		assertEquals("沈阳足球圈", text(p, R.id.et_FB_neirong));
		type(p, R.id.et_FB_neirong, "沈阳足球俱乐部圈");
		// no new picture: the screen says so and still saves the new title
		assertEquals("请选择图片", toastAfter(() -> click(p, R.id.queren_fabiaotuwen)));
		// After the picture warning the latest toast becomes 修改成功, so the title is saved anyway.
		waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		HomeActivity again = home();
		waitFor(() -> circles(again, MINE).contains("沈阳足球俱乐部圈"));
		// The list holds only the new title. The old name is gone, not duplicated.
		assertFalse(circles(again, MINE).contains("沈阳足球圈"));
		// delete: the posts go, and the circle leaves my circles
		CircleDetailsActivity d2 = mine(again, "沈阳足球俱乐部圈");
		click(d2, R.id.cycle_bianji);
		TextView del = ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.dilog_bianji_ycle);
		assertEquals("删除圈子", del.getText().toString());
		// The delete is confirmed on the same screen, whose post list is then empty.
		assertEquals("圈子已删除", toastAfter(del::performClick));
		assertTrue(posts(d2).isEmpty());
		HomeActivity last = home();
		// This account's remaining circles, in this order, after 沈阳足球俱乐部圈 leaves.
		waitFor(() -> circles(last, MINE).equals(List.of("铁西篮球圈", "周末骑行")));
	}
}
