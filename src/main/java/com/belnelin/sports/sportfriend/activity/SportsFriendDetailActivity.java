/*
 * Shows the detail screen for one activity, passed in as the serializable "info" extra. onCreate
 * first fills the header views from that model, then sends two async POSTs. getInfo loads the
 * participants to fill up to four avatar slots and decide whether the join button shows.
 * getComment loads comments into the static list behind the adapter. The join button toggles
 * sign-up through getapply using statusType, which each success flips between 1 and 2. Pull-down
 * reloads comment page 1, pull-up appends page+1, and the static list and adapter let other
 * screens read the comments and trigger a redraw.
 */
package com.belnelin.sports.sportfriend.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belnelin.sports.R;
import com.belnelin.sports.common.MessageMobile;
import com.belnelin.sports.home.activity.SportsApplication;
import com.belnelin.sports.sportfriend.adapter.CommentAdapter;
import com.belnelin.sports.sportfriend.mobile.ActivityCommentMobileModel;
import com.belnelin.sports.sportfriend.mobile.ActivityInfoMobileModel;
import com.belnelin.sports.sportfriend.mobile.ActivityUsersMobile;
import com.belnelin.sports.sportfriend.mobile.BeanMobil;
import com.belnelin.sports.util.ImageLoaderOption;
import com.belnelin.sports.util.LoginUtil;
import com.belnelin.sports.util.SportsType;
import com.belnelin.sports.util.TypeMap;
import com.belnelin.sports.view.ListViewForScrollView;
import com.belnelin.sports.view.PullToRefreshView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 活动详情界面
 */
public class SportsFriendDetailActivity extends Activity implements View.OnClickListener, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

    private RelativeLayout mrlback;
    private TextView mtvtitle;
    private ScrollView msv;

    private ListViewForScrollView mlv;

    /**
     * Static comment list that the adapter displays. initView replaces it on each creation;
     * getComment, both refresh handlers and onActivityResult change it in place, and the adapter
     * shows the change after notifyDataSetChanged.
     */
    private static List<ActivityCommentMobileModel> almlist;
    /**
     * Static so that runuifresh and onResume can notify it. It is bound to the list created by the
     * same initView call.
     */
    private static CommentAdapter myadapter;

    private ImageView iv_phone;
    private TextView name,time;
    private TextView tv_ball,tv_month,tv_time;
    private RelativeLayout rl_background;
    private Button btn_join;
    private TextView tv_adress,tv_num,tv_content;
    private ImageView iv_head;
    /**
     * Activity read from the "info" extra in initView. Every request uses its id, so initView must
     * run before getInfo and getComment.
     */
    ActivityInfoMobileModel model ;
    /**
     * Apply status as delivered in the model: per the branches in initView, 1 means already joined
     * and 0 means not joined.
     */
    private int status;
    private TextView tv_apply;
    private ImageView miv;

    private ImageView miv2;
    private ImageView miv3;
    private ImageView miv4;
    private ImageView miv5;
    private TextView tv_addcomment;
    ImageLoader  imageLoader ;//获取图片
    DisplayImageOptions options;//获取图片的设置

    private TextView tv_symbol;
    private LinearLayout lv_pic;

    /**
     * Action sent to participateActivity: 1 joins and 2 cancels. For any apply status other than 0
     * or 1 it stays 0, so a click sends 0 and neither success case changes the button.
     */
    private int statusType;
    /**
     * Participants from loadActivityUser. The first entry's sponsor flag decides whether the join
     * button shows.
     */
    List<ActivityUsersMobile> userlist;
    ActivityUsersMobile usermobile;

    PullToRefreshView ptr;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates the layout before initView looks up its views. getInfo and getComment then run
        // in parallel, and their callbacks may finish in either order.
        setContentView(R.layout.sportsfriend_detail);
        // 获取组件
        initView();
        getInfo();
        getComment();
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initView() {
        mlv = (ListViewForScrollView) findViewById(R.id.lv_scrollview_sportsfriends_detail);

        // Item layout inflated as a list header, so the activity summary scrolls together with the
        // comments below it.
        LinearLayout rl = (LinearLayout) View.inflate(this,
                R.layout.sport_friend_item, null);

        // Added before setAdapter, which older ListView versions require for header views.
        mlv.addHeaderView(rl);

        // Fresh list on every creation, replacing any list left in the static field by an earlier
        // instance.
        almlist = new ArrayList<ActivityCommentMobileModel>();




        myadapter = new CommentAdapter(this,almlist);
        mlv.setAdapter(myadapter);


        mrlback = (RelativeLayout) findViewById(R.id.rl_back_public_title_info);
        mrlback.setOnClickListener(this);
        msv = (ScrollView) findViewById(R.id.sportsfrienddetailactivity_sv);

        // 让SV滚动到顶部
        msv.smoothScrollTo(0, 0);

        mtvtitle = (TextView) findViewById(R.id.tv_title_public_title_info);
        mtvtitle.setText("活动详情");
        tv_addcomment = (TextView) findViewById(R.id.sportsfrienddetailactivity_tv_addcomment);
        tv_addcomment.setOnClickListener(this);
        btn_join = (Button) findViewById(R.id.btn_apply_join_sportsfriend_detail);
        btn_join.setOnClickListener(this);
        iv_phone = (ImageView) findViewById(R.id.sportsfrienddetailactivity_iv_phone);
        iv_phone.setOnClickListener(this);
        name = (TextView) findViewById(R.id.sportsfrienddetailactivity_tv_username);
        time = (TextView) findViewById(R.id.sportsfrienddetailactivity_tv_time);
        tv_ball = (TextView) findViewById(R.id.tv_ball_sportsfriend_detail);
        rl_background = (RelativeLayout) findViewById(R.id.rl_background_sportsfriend_detail);
        tv_month = (TextView) findViewById(R.id.sportsfrienddetailactivity_tv_date);
        tv_time = (TextView) findViewById(R.id.sportsfrienddetailactivity_tv_agreedtime);
        tv_adress = (TextView) findViewById(R.id.tv_adress_sportsfriend_detail);
        tv_num = (TextView) findViewById(R.id.sportsfrienddetailactivity_tv_price);
        tv_content = (TextView) findViewById(R.id.sportsfrienddetailactivity_tv_detail);
        iv_head = (ImageView) findViewById(R.id.sportsfrienddetailactivity_iv_icon);
        miv2 = (ImageView) findViewById(R.id.iv2_sportsfirenddetail);
        miv3 = (ImageView) findViewById(R.id.iv3_sportsfirenddetail);
        miv4 = (ImageView) findViewById(R.id.iv4_sportsfirenddetail);
        miv5 = (ImageView) findViewById(R.id.iv5_sportsfirenddetail);
        ptr = (PullToRefreshView) findViewById(R.id.ptr_sportsfriend_detail);
        // Footer pulling is switched on so that a pull-up reaches onFooterRefresh and loads the
        // next comment page.
        ptr.setEnableFooterView(true);
        ptr.setOnHeaderRefreshListener(this);
        ptr.setOnFooterRefreshListener(this);

        model = (ActivityInfoMobileModel) getIntent().getSerializableExtra("info");
        // model.toString() throws here if the extra is absent, so this screen cannot open without
        // "info".
        Log.i("loadActivityUserloadActivityUser222", model.toString());
        name.setText(model.getNickname());
        time.setText(model.getTimedif());
        int type = model.getType();
        // Maps the numeric sport type to the pair used below: a display label and a small
        // background drawable.
        TypeMap typeValue = SportsType.getType(type);
        tv_ball.setText(typeValue.getValue());
        rl_background.setBackgroundResource(typeValue.getSmallPicture());
        tv_month.setText(model.getMonthAndDay());
        // Shows the time window as "begin-end".
        tv_time.setText(model.getBeginTime()+"-"+model.getEndTime());
        // Province, city, area and street are joined with no separators.
        tv_adress.setText(model.getProvinceName()+model.getCityName()+model.getAreaName()+model.getAddress());
        tv_num.setText(model.getPrice()+"元/人");
        imageLoader = ImageLoader.getInstance();
        options = ImageLoaderOption.build(R.drawable.ic_launcher);
        imageLoader.displayImage(model.getPicPath(), iv_head, options);
        tv_content.setText(model.getTitle());
        tv_content.setText(model.getTitle());
        status = model.getApplyStatus();
        tv_symbol = (TextView) findViewById(R.id.tv_comment_symbol_soprtsfriend_detail);
        tv_apply = (TextView) findViewById(R.id.tv_join_in_sportsfriend_detail);

        // Shows current and total participants, for example 2 of 6 as "(2/6)" after the label.
        tv_apply.setText("参与者("+model.getCurrentPeople()+"/"+model.getTotalPeople()+")");


        // Already joined: the button shows the cancel state, so the next click sends action 2.
        if (status == 1) {//已参加
            btn_join.setBackgroundResource(R.drawable.btn_cancel);
            btn_join.setText("取消报名");
            statusType=2;
        } else if (status == 0) {//没有参加
            statusType=1;
        }

        // Tapping the photo row opens the full participant list.
        lv_pic = (LinearLayout) findViewById(R.id.ll_photoes_sport_friend_item);
        lv_pic.setOnClickListener(this);

    }

    @SuppressWarnings("deprecation")
    private void getInfo() {

        // Asks for page 1 of the participants. The user id comes from SportsApplication here,
        // whereas the other requests read it from the "log" preferences.
        String url = getString(R.string.ip)+"/activityMobileController/loadActivityUser.do";

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("activityId", model.getId());
        Log.i("loadActivityUser333", model.getId() + "");
        params.put("userId", SportsApplication.getUserId_2());
        params.put("page",1);
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                String json = new String(responseBody);
                System.out.println(json);
                // The payload is generic, so it is turned back into JSON and parsed with a
                // TypeToken to get a typed List instead of Gson's default maps.
                MessageMobile msg = (new Gson()).fromJson(json, MessageMobile.class);
                if (msg.getSuccess()) {
                    userlist = (new Gson()).fromJson(
                            (new Gson()).toJson(msg.getObject()),
                            new TypeToken<List<ActivityUsersMobile>>() {
                            }.getType());

                    // The slot count follows the model's currentPeople, not userlist.size(). For
                    // example, currentPeople 2 shows miv2 and miv3 with entries 0 and 1. The list
                    // is expected to hold at least that many entries. With 0, no slot is shown.
                    if(model.getCurrentPeople()<=3){

                        if (model.getCurrentPeople()==1){
                            miv2.setVisibility(View.VISIBLE);

                            imageLoader = ImageLoader.getInstance();
                            options = ImageLoaderOption.build(R.drawable.logoinfo);
                            imageLoader.displayImage(userlist.get(0).getPic(), miv2, options);
                        }else if(model.getCurrentPeople()==2){
                            miv2.setVisibility(View.VISIBLE);
                            miv3.setVisibility(View.VISIBLE);

                            imageLoader = ImageLoader.getInstance();
                            options = ImageLoaderOption.build(R.drawable.logoinfo);
                            imageLoader.displayImage(userlist.get(0).getPic(), miv2, options);

                            imageLoader = ImageLoader.getInstance();
                            options = ImageLoaderOption.build(R.drawable.logoinfo);
                            imageLoader.displayImage(userlist.get(1).getPic(), miv3, options);
                        }else if(model.getCurrentPeople()==3){
                            miv2.setVisibility(View.VISIBLE);
                            miv3.setVisibility(View.VISIBLE);
                            miv4.setVisibility(View.VISIBLE);

                            imageLoader = ImageLoader.getInstance();
                            options = ImageLoaderOption.build(R.drawable.logoinfo);
                            imageLoader.displayImage(userlist.get(0).getPic(), miv2, options);

                            imageLoader = ImageLoader.getInstance();
                            options = ImageLoaderOption.build(R.drawable.logoinfo);
                            imageLoader.displayImage(userlist.get(1).getPic(), miv3, options);

                            imageLoader = ImageLoader.getInstance();
                            options = ImageLoaderOption.build(R.drawable.logoinfo);
                            imageLoader.displayImage(userlist.get(2).getPic(), miv4, options);
                            Log.i("--李明???", "3333");
                        }
                    }else{

                        // More than three participants: all four slots show, filled from entries 0
                        // to 3.
                        miv2.setVisibility(View.VISIBLE);
                        miv3.setVisibility(View.VISIBLE);
                        miv4.setVisibility(View.VISIBLE);
                        miv5.setVisibility(View.VISIBLE);

                        imageLoader = ImageLoader.getInstance();
                        options = ImageLoaderOption.build(R.drawable.logoinfo);
                        imageLoader.displayImage(userlist.get(0).getPic(), miv2, options);

                        imageLoader = ImageLoader.getInstance();
                        options = ImageLoaderOption.build(R.drawable.logoinfo);
                        imageLoader.displayImage(userlist.get(1).getPic(), miv3, options);

                        imageLoader = ImageLoader.getInstance();
                        options = ImageLoaderOption.build(R.drawable.logoinfo);
                        imageLoader.displayImage(userlist.get(2).getPic(), miv4, options);

                        // Reuses the options built on the lines above for the fourth slot.
                        imageLoader.displayImage(userlist.get(3).getPic(), miv5, options);
                    }

                    // Resets comment paging to the first page.
                    page=1;
                    // A non-zero sponsor flag on the first entry hides the join button. Zero shows both the join button
                    // and the add-comment entry.
                    if(!userlist.isEmpty() && userlist.get(0).getSponsor()!=0){
                        btn_join.setVisibility(View.GONE);
                    }else{
                        btn_join.setVisibility(View.VISIBLE);
                        tv_addcomment.setVisibility(View.VISIBLE);
                    }

                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {

            }
        });

    }



    /**
     * Loads comments without a page parameter and appends them to the shared list. Callers that
     * reload must clear the list first, as onActivityResult does.
     */
    private void getComment() {

        String url = getString(R.string.ip)+"/activityMobileController/loadActivityComment.do";

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("activityId",model.getId());
        SharedPreferences sharedPreferences = getSharedPreferences("log",Context.MODE_PRIVATE);
        // Missing preferences give an empty user id, which is sent as it is.
        String userId = sharedPreferences.getString("userid","");
        params.put("userId",userId);
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                String messages = new String(responseBody);
                System.out.println("messages"+messages);
                // Parsed straight into the typed Pinlunactivitybean. Its object carries both the
                // comment list and the total count.
                Pinlunactivitybean msg = (new Gson()).fromJson(messages, Pinlunactivitybean.class);
                Log.i("msgmsgmsg", messages);
                if (msg.isSuccess()) {
                    almlist.addAll(msg.getObject().getActivityCommentMobileList());
                    // Shows the number of comments now in the list as a toast.
                    Toast.makeText(SportsFriendDetailActivity.this, almlist.size()+"", Toast.LENGTH_LONG).show();
                    // The bracketed count is the server's total, not the loaded list size, so it
                    // can exceed the number of rows shown.
                    tv_symbol.setText("("+msg.getObject().getTotalComment()+")");

                    // Posts the adapter refresh to the main thread so the list redraws there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            myadapter.notifyDataSetChanged();

                        }
                    });

                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {

            }
        });

    }



    @Override
    public void onClick(View v) {
        // Dispatches by view id. Back, phone, photo row, join and add-comment are each registered
        // in initView.
        switch (v.getId()) {
            case R.id.rl_back_public_title_info:
                finish();
                break;
            case R.id.sportsfrienddetailactivity_iv_phone:
                //点击电话图标弹出拨号提示
                {
                    // Captured as final so the dialog's click listener can build the tel: URI.
                    // ACTION_CALL dials directly and needs the CALL_PHONE permission.
                    final String phoneno = model.getPhoneNo();
                    AlertDialog.Builder builder = new AlertDialog.Builder(SportsFriendDetailActivity.this);
                    builder.setTitle("联系我吧，一起娱乐");
                    builder.setMessage("电话："+phoneno);
                    builder.setPositiveButton("点我吧", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
							Intent intents = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+phoneno));
							startActivity(intents);
                        }
                    });
                    // A null listener means the negative button only dismisses the dialog.
                    builder.setNegativeButton("取消", null);
                    builder.create();
                    builder.show();
                }
                break;
            case R.id.ll_photoes_sport_friend_item:
            {
                // Passes both the whole model and its id to ParticipatorActivity.
                Intent intent = new Intent(this,ParticipatorActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("info", model);
                intent.putExtras(bundle);
                intent.putExtra("id", model.getId());
                startActivity(intent);
                // Closes this screen after opening the participant list, so Back from there does
                // not return here.
                finish();

            }
            break;

            case R.id.btn_apply_join_sportsfriend_detail:
            {
                //报名参加
                //根据用户是否登录，如果没有登陆，跳转到登录界面
                if (SportsApplication.isLogin()) {
                     //用户已登陆
                    if(model.getCurrentPeople()>=model.getTotalPeople()&&statusType==1){
                        // Refuses only a join attempt when the activity is full. A cancel
                        // (statusType 2) still goes through, so at 6 of 6 a joined user can
                        // withdraw.
                        Toast.makeText(this, "人已满", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    Log.i("点击", "点击");
                    // Sends the current action. The button updates only after the server confirms.
                    getapply(statusType);
                } else {
                    // Not logged in: opens the login screen instead of applying.
                    LoginUtil.goToLogin(this);
                }


            }
            break;

            case R.id.sportsfrienddetailactivity_tv_addcomment://添加评论
            {
                  //判断用户是否登陆
                if(SportsApplication.isLogin()){
                    //用户已登陆，可以进行提交评论
                    Intent it = new Intent(this, SportFriendAddCommentActivity.class);
                    // The comment screen gets the activity id so it knows which activity the
                    // comment belongs to.
                    it.putExtra("id", model.getId());
                    // Request code 111. onActivityResult reloads the comments when it returns.
                    startActivityForResult(it, 111);
                } else {
                    //用户未登录，进入到登陆界面登陆
                    LoginUtil.goToLogin(this);
                }

            }
            break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only when a result intent with data comes back under code 111. It clears first
        // because getComment appends, which would otherwise duplicate every comment.
        if (data != null) {
            System.out.println(data.getStringExtra("content"));
            if (requestCode == 111) {
                almlist.clear();
                getComment();
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressWarnings("deprecation")
    private void getapply(final int status) {
        // Sends the action with the activity id and the user id from preferences.
        String url = getString(R.string.ip)+"/activityMobileController/participateActivity.do";

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        SharedPreferences sharedPreferences = getSharedPreferences("log",
                Context.MODE_PRIVATE);
        String userIda = sharedPreferences.getString("userid", "");

        params.put("activityId", model.getId());
        params.put("userId", userIda);
        params.put("status", status);
        Log.i("李明status----", status+"---------");
        client.post(url, params, new AsyncHttpResponseHandler() {

            // 获取数据成功会调用这里
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                String json = new String(responseBody);
                MessageMobile msg = (new Gson()).fromJson(json, MessageMobile.class);
                if (msg.getSuccess()) {
                    // On success, flips both the button look and statusType. A join moves to the
                    // cancel state (next action 2), and a cancel moves back to join (next action
                    // 1).
                    switch (status) {
                        case 1://参加
                            btn_join.setBackgroundResource(R.drawable.btn_cancel);
                            btn_join.setText("取消报名");
                            statusType=2;
                            break;
                        case 2://取消
                            btn_join.setBackgroundResource(R.drawable.button_bg_partin);
                            btn_join.setText("报名参加");
                            statusType=1;
                            break;
                    }
                    Toast.makeText(SportsFriendDetailActivity.this,
                            msg.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    // On a failure reply, only the server's message is shown. The button and
                    // statusType stay as they were.
                    Toast.makeText(SportsFriendDetailActivity.this,
                            msg.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

            // 获取数据失败会调用这里
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                // Network or HTTP failure: shows a generic toast and leaves the state unchanged.
                Toast.makeText(SportsFriendDetailActivity.this, "网络异常",
                        Toast.LENGTH_SHORT).show();
            }

        });

    }



    /**
     * Last comment page loaded. Header refresh and getInfo reset it to 1. Footer refresh asks for
     * page+1 and increments after a successful reply, so after two pull-ups it is 3 and the next
     * pull-up asks for 4.
     */
    int page = 1;

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {



        // Pull-down reload: fetches page 1 and replaces the list.
        String url = getString(R.string.ip)+"/activityMobileController/loadActivityComment.do";

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("activityId",model.getId());
        params.put("page",1);
        params.put("userId",getSharedPreferences("log",Context.MODE_PRIVATE).getString("userid",""));


        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                String messages = new String(responseBody);
                Pinlunactivitybean msg = (new Gson()).fromJson(messages, Pinlunactivitybean.class);
                if (msg.isSuccess()) {
                    // Clears only after a successful reply, so a failed reload keeps the comments
                    // already shown.
                    almlist.clear();
                    almlist.addAll(msg.getObject().getActivityCommentMobileList());
                    myadapter.notifyDataSetChanged();
                    page =1;
                }else{
                    // Shows the server's message when the reload is refused.
                    Toast.makeText(SportsFriendDetailActivity.this, msg.getMessage().toString(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {

            }
            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after both success and failure, so the pull-down indicator always
                // stops.
                ptr.onHeaderRefreshComplete();
            }
        });
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Pull-up paging: with page at 1, this asks for page 2.
        String url = getString(R.string.ip)+"/activityMobileController/loadActivityComment.do";

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("activityId",model.getId());
        params.put("page",page+1);
        params.put("userId",getSharedPreferences("log",Context.MODE_PRIVATE).getString("userid",""));
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                String messages = new String(responseBody);
                // Unlike the header path, this parses a generic MessageMobile, then turns its
                // object back into JSON and parses it as BeanMobil.
                MessageMobile msg = (new Gson()).fromJson(messages, MessageMobile.class);
                if (msg.getSuccess()) {
                    BeanMobil bean = (new Gson()).fromJson(
                            (new Gson()).toJson(msg.getObject()),
                            BeanMobil.class);

                    // 追加到适配器正在显示的评论列表
                    almlist.addAll(bean.getActivityCommentMobileList());
                    myadapter.notifyDataSetChanged();
                    // Advances on every successful reply, even one that returns an empty list.
                    page ++;
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {

            }
            @Override
            public void onFinish() {
                super.onFinish();
                // Stops the footer indicator whether the request succeeded or failed.
                ptr.onFooterRefreshComplete();
            }
        });
    }
    static BeanMobil beans;
    private List<BeanMobil> beanList;

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws on return so that changes other screens made to the static list show up.
        myadapter.notifyDataSetChanged();
    }
    /**
     * Returns the live static list itself, so callers that change it affect what the adapter shows
     * after a notify.
     */
    public static List<ActivityCommentMobileModel> getAlmlist() {
        return almlist;
    }
    public void setAlmlist(List<ActivityCommentMobileModel> almlist) {
        // Replaces the static field used by later loads and getAlmlist. The adapter was built in
        // initView with the list that existed then.
        SportsFriendDetailActivity.almlist = almlist;
    }

    public static void runuifresh(){
        // Static hook for other screens. It needs initView to have run at least once, or myadapter
        // is still null.
        myadapter.notifyDataSetChanged();
    }
}
