/*
 * Binds CoachCurriculumMobile courses to rows that show the title, enrolled and total people,
 * begin and end time, price per person and a full address. Row views are recycled through a
 * ViewHolder kept in each view's tag.
 */
package com.belnelin.sports.mymessage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnelin.sports.R;
import com.belnelin.sports.findcoach.mobile.CoachCurriculumMobile;

import java.util.List;

public class CurriculumManagementAdapter extends  BaseAdapter {
	Context context;
	List<CoachCurriculumMobile> curriculumList;	
	/**
	 * Shared across getView calls; it holds only the holder of the row currently being bound.
	 */
	ViewHolder holder = null;
	 
public CurriculumManagementAdapter(Context context,
		List<CoachCurriculumMobile> curriculumList) {
	super();
	this.context = context;
	this.curriculumList = curriculumList;
}
	@Override
	public int getCount() {
		
		return curriculumList.size();
	}

	@Override
	public Object getItem(int position) {
		return curriculumList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	//使listview上的item不被点击
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates and caches the child views only when no recycled row is passed; otherwise it
		// reuses the holder stored in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mymessage_curriculummanagement_adapter, null);
			holder = new ViewHolder();
			holder.courseName = (TextView) convertView
					.findViewById(R.id.tv_kechengname);
			holder.number = (TextView) convertView
					.findViewById(R.id.peopleNumber);
			holder.beginTime = (TextView) convertView
					.findViewById(R.id.beginTime);
			holder.endTime = (TextView) convertView
					.findViewById(R.id.endTime);
			holder.money = (TextView) convertView
					.findViewById(R.id.money);
			holder.address = (TextView) convertView
					.findViewById(R.id.adress);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.courseName.setText(curriculumList.get(position).getTitle());
		// Shows current over total, e.g. 3 enrolled out of 10 gives "3/10".
		holder.number.setText(curriculumList.get(position).getCurrentpeople()+"/"+curriculumList.get(position).getTotalPeople());
		holder.beginTime.setText(curriculumList.get(position).getBeginTime());
		holder.endTime.setText(curriculumList.get(position).getEndTime());
		// The price is followed by 元/人, e.g. 80 gives "80元/人".
		holder.money.setText(curriculumList.get(position).getPrice()+"元/人");
		// Province, city, area and street are joined with no separator; string concatenation turns
		// any null part into the text "null".
		holder.address.setText(curriculumList.get(position).getProvinceName()+curriculumList.get(position).getCityName()
				+curriculumList.get(position).getAreaName()+curriculumList.get(position).getAddress());

		return convertView;
	}

	public class ViewHolder {
		TextView courseName,number,beginTime,endTime,money,address;
	}
}
