/*
 * Binds a list of CoachMobile items to rows of the coach collection layout and recycles row views
 * through a ViewHolder stored in each view's tag. Each row shows the coach's picture through the
 * shared image loader, along with name, gender, age, seniority, lowest price and resume. It also
 * shows a sport-type label and background looked up from SportsType. The constructor stores the
 * list it is given, and count and rows are read from it on every call.
 */
package com.belnelin.sports.mymessage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnelin.sports.R;
import com.belnelin.sports.findcoach.mobile.CoachMobile;
import com.belnelin.sports.util.ImageLoaderOption;
import com.belnelin.sports.util.SportsType;
import com.belnelin.sports.util.TypeMap;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CoachCollectionAdapter extends BaseAdapter {
	Context context;
	List<CoachMobile> coachList;
	/**
	 * One field shared by every getView call; it holds the holder of the row currently being
	 * bound.
	 */
	ViewHolder holder = null;
	 ImageLoader imageLoader;
	DisplayImageOptions displayImageOptions;
	public CoachCollectionAdapter(Context context, List<CoachMobile> coachList) {
		super();
		this.context = context;
		this.coachList = coachList;
		// Takes the shared Universal Image Loader instance, which the library requires to be
		// initialised before displayImage is used.
		imageLoader = ImageLoader.getInstance();
		displayImageOptions = ImageLoaderOption.build();
		
		
	}

	@Override
	public int getCount() {

		return coachList.size();
	}

	@Override
	public Object getItem(int position) {
		return coachList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an item's id changes when items before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means there is no recycled row, so a new row is inflated and its
		// child views are looked up once and cached in the tag. Recycled rows reuse that cached
		// holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mymessage_coachcollection_adapter, null);
			holder = new ViewHolder();
			holder.tv_coachTop = (ImageView) convertView
					.findViewById(R.id.iv_jiaoliantouxiang);
			holder.tv_coachname = (TextView) convertView
					.findViewById(R.id.tv_jiaolianname);

			holder.tv_sex = (TextView) convertView.findViewById(R.id.coachsex);
			holder.tv_age = (TextView) convertView.findViewById(R.id.coachage);
			holder.tv_Seniority = (TextView) convertView
					.findViewById(R.id.coachseniority);
			holder.tv_money = (TextView) convertView
					.findViewById(R.id.money);
			holder.tv_resume = (TextView) convertView
					.findViewById(R.id.coachresume);
			holder.tv_type = (TextView) convertView.findViewById(R.id.textView2);
			holder.money_ll = (LinearLayout) convertView
					.findViewById(R.id.money_ll);
			holder.null_money= (TextView) convertView
					.findViewById(R.id.null_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		imageLoader.displayImage(coachList.get(position).getPicPath(), holder.tv_coachTop,
				displayImageOptions);
		
		holder.tv_coachname.setText(coachList.get(position).getName());

		Integer  sex = coachList.get(position).getGender();
		// A gender of 1 shows 男, and any other value shows 女.
		if (sex == 1) {
			holder.tv_sex.setText("男");
		} else {
			holder.tv_sex.setText("女");
		}
		   //教练种类
		   int type=coachList.get(position).getType();
		   // SportsType.getType maps the numeric type to a TypeMap, which supplies both the label
		   // text and the small background drawable.
		   TypeMap typeValue= SportsType.getType(type);
		   holder.tv_type.setText(typeValue.getValue());
		   holder.tv_type.setBackgroundResource(typeValue.getSmallPicture());

		holder.tv_age.setText("" + coachList.get(position).getAge());
		holder.tv_Seniority.setText(""
				+ coachList.get(position).getSeniority());
		holder.tv_money
		.setText("" + coachList.get(position).getLowestPrice());
		holder.tv_resume.setText(coachList.get(position).getResume());
		// The price block depends on whether the picture path is null. With no path, money_ll is
		// hidden and null_money is shown; INVISIBLE still keeps money_ll's space in the layout.
		// Both views are set in each branch, so a recycled row never keeps the previous item's
		// state.
		if(coachList.get(position).getPicPath() == null){
			holder.money_ll.setVisibility(View.INVISIBLE);
			holder.null_money.setVisibility(View.VISIBLE);
		}else{
			
			holder.money_ll.setVisibility(View.VISIBLE);
			holder.null_money.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * Caches a row's child views so findViewById runs only once per inflated row.
	 */
	public class ViewHolder {
		ImageView tv_coachTop;
		TextView tv_coachname, tv_sex, tv_age, tv_Seniority,tv_type;
		TextView tv_money, tv_resume,null_money;
		LinearLayout money_ll;
	}

}
