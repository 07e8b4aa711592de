/*
 * Shows one goods item handed in as the serializable extra "shopinfo". It fills the name, price,
 * shop name and a square picture, and loads the item's content page by id into the WebView. It
 * also posts a request for other goods of the same shop, excluding this one, and lays them out as
 * a single scrolling row. Tapping one of those opens this same activity for that item. "More"
 * opens MoreMallActivity with the same shopId and exceptId, and "buy" opens PayActivity when
 * logged in, or the login flow when not.
 */
package com.belnelin.sports.mall.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belnelin.sports.R;
import com.belnelin.sports.common.MessageMobile;
import com.belnelin.sports.view.GridViewForScrollView;
import com.belnelin.sports.home.activity.SportsApplication;
import com.belnelin.sports.mall.adapter.SeeMoreAdapter;
import com.belnelin.sports.mall.mobile.BeanMallMobile;
import com.belnelin.sports.mall.mobile.MallGoodsMobile;
import com.belnelin.sports.util.ImageLoaderOption;
import com.belnelin.sports.util.LoginUtil;
import com.belnelin.sports.util.PixelUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.http.Header;

/**
 * @description 商品详情
 */
public class MallCommodityDetailsActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private RelativeLayout rl_return;
	private TextView tv_title;
	private WebView webview;
	private ImageView iv_shop;
	private TextView tv_shop;
	private TextView tv_name;
	private TextView tv_money;
	private RelativeLayout rl_more;
	private GridViewForScrollView ga;
	private TextView tv_buy;
	/**
	 * Set only by a successful related-goods response. onItemClick reads its rows, which are also
	 * the rows the grid's adapter shows.
	 */
	private BeanMallMobile beanmobil;
	/**
	 * The item being displayed, read from the intent in init. The request parameters and every
	 * click handler use it.
	 */
	private MallGoodsMobile mallmobile;
	private ScrollView scrollView;
	private ListView listview_Graphdisplay;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_commoditydetails_activity);
		
		init();
		
	}

	public void init(){
		scrollView = (ScrollView) findViewById(R.id.sv_mall);
		webview = (WebView) findViewById(R.id.webview_mall_commoditydetails);
		rl_return = (RelativeLayout) findViewById(R.id.rl_back_public_title_info);
		rl_return.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title_public_title_info);
		tv_title.setText("商品详情");
		tv_buy = (TextView) findViewById(R.id.tv_SPXQ_zhijiemaizou);
		tv_buy.setOnClickListener(this);
		iv_shop = (ImageView) findViewById(R.id.iv_shop_mall_commoditydetails);
		//动态修改商品图片的大小
		 DisplayMetrics dm = getResources().getDisplayMetrics();
		// Sizes the picture to the screen width in both directions, so it is always square.
		iv_shop.setLayoutParams(new LinearLayout.LayoutParams(dm.widthPixels, dm.widthPixels));
		tv_name = (TextView) findViewById(R.id.textView1);
		tv_money = (TextView) findViewById(R.id.textView2);
		tv_shop = (TextView) findViewById(R.id.tv_name_mall_commoditydetails);
		// Precondition: the starting intent must carry "shopinfo", because every line after this
		// one dereferences it.
		mallmobile = (MallGoodsMobile) getIntent().getSerializableExtra("shopinfo");
		tv_name.setText(mallmobile.getGoods() + "");
		// The price is shown after a yen sign. The trailing empty string only forces string
		// concatenation.
		tv_money.setText("￥" + mallmobile.getPrice()+"");
		tv_shop.setText(mallmobile.getShopName());
		ImageLoader imageLoader=ImageLoader.getInstance();
		DisplayImageOptions options = ImageLoaderOption.build(R.drawable.logoinfo);
		imageLoader.displayImage(mallmobile.getPicPath(), iv_shop, options);
		ga = (GridViewForScrollView) findViewById(R.id.ll_detalis_gv_nearby_mall);
		ga.setOnItemClickListener(this);
		rl_more = (RelativeLayout) findViewById(R.id.rl_tuijian_more_mall);
		rl_more.setOnClickListener(this);
		// The related-goods request is asynchronous and returns at once, so the WebView setup
		// below runs without waiting for it.
		getMore();
		// 允许JavaScript执行
		webview.getSettings().setJavaScriptEnabled(true);
		// Keeps links tapped inside the content page in this WebView instead of handing them to
		// another app.
		webview.setWebViewClient(new HelloWebViewClient()); 
		// The detail page does not wait for the related goods.
		webview.loadUrl(getText(R.string.ip) +"/mallGoodsMobileController/loadMallGoodsContent.do?id="+mallmobile.getId());
	}
	 /**
	  * Turns the grid into one horizontal row: it uses one column per item, at a fixed column
	  * width, with stretching off. The total width is size * (length + 4) * density. For example,
	  * if length came out as 280 with density 2, three items give 3 * 284 * 2 = 1704 px.
	  */
	 private void setGridView(List<MallGoodsMobile> list) {    
	        int size = list.size();    
	        int length = PixelUtil.dpToPx(this, 140);    
	        DisplayMetrics dm = new DisplayMetrics();    
	        getWindowManager().getDefaultDisplay().getMetrics(dm);    
	        float density = dm.density;    
	        int gridviewWidth = (int) (size * (length + 4) * density);    
	             
	        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);    
	        ga.setLayoutParams(params); 
	        ga.setColumnWidth(length);
	        ga.setHorizontalSpacing(5);    
	        ga.setStretchMode(GridView.NO_STRETCH);    
	        ga.setNumColumns(size);
	}
	/**
	 * 获取更多
	 */
	private void getMore(){
		// Posts shopId and exceptId, so the server can return the shop's other goods without the
		// current one.
		String url,Url;
		url = getString(R.string.ip);
		Url = url + "/mallGoodsMobileController/loadMallGoodsMobile.do";
		RequestParams params = new RequestParams();
		params.put("shopId", mallmobile.getShopId());
		params.put("exceptId", mallmobile.getId());
		AsyncHttpClient client = new AsyncHttpClient();
		// Called with the raw response bytes. A response that is not successful, or a network
		// failure, leaves the grid empty.
		client.post(Url,params,new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String message = new String(arg2);
				MessageMobile messMobile = new Gson().fromJson(message, MessageMobile.class);
				if(messMobile.getSuccess()){
					// The payload object is serialized back to JSON and parsed again, which
					// converts Gson's generic object into a typed BeanMallMobile.
					beanmobil = new Gson().fromJson(new Gson().toJson(messMobile.getObject()), BeanMallMobile.class);
					SeeMoreAdapter adapter = new SeeMoreAdapter(MallCommodityDetailsActivity.this, beanmobil);
					ga.setAdapter(adapter);
					// Sizing must follow setAdapter so the row width matches the number of rows
					// just received.
					setGridView(beanmobil.getRows());
				}
				
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				
			}
		});
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back_public_title_info:
			this.finish();
			break;
		case R.id.rl_tuijian_more_mall:
			Intent it = new Intent(MallCommodityDetailsActivity.this,MoreMallActivity.class);
			it.putExtra("shopId", mallmobile.getShopId());
			it.putExtra("exceptId", mallmobile.getId());
			startActivity(it);
			break;
		case R.id.tv_SPXQ_zhijiemaizou:
			// Buying requires a login. The whole item goes to PayActivity under the same
			// "shopinfo" key this screen reads.
			if(SportsApplication.isLogin()){
				Intent intent=new Intent(MallCommodityDetailsActivity.this, PayActivity.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("shopinfo",mallmobile);
				intent.putExtras(bundle);
				startActivity(intent);
			}else{
				LoginUtil.goToLogin(MallCommodityDetailsActivity.this);
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(MallCommodityDetailsActivity.this, MallCommodityDetailsActivity.class);
		Bundle bundle = new Bundle();
		// The position indexes beanmobil's rows, the same list the adapter shows, so the tapped
		// cell and the opened item match.
		bundle.putSerializable("shopinfo", beanmobil.getRows().get(position));
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	// 在当前WebView中打开页面内的链接
	private class HelloWebViewClient extends WebViewClient { 
	    @Override 
	    public boolean shouldOverrideUrlLoading(WebView view, String url) { 
	        // Loads the URL in the same view and returns true, so the system does not also open
	        // it.
	        view.loadUrl(url); 
	        return true; 
	    } 
	}
}
