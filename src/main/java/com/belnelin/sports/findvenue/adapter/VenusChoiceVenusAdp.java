/*
 * Shows a grid of venue names taken from the VenusDetailChoiceMobile object. The selected cell is
 * the one matching that object's getCheckVenus value, so the selection is read from it rather than
 * stored here. Whoever changes that value must call notifyDataSetChanged. The count and rows are
 * read from getVenus on each call, so the adapter follows changes to that list.
 */
package com.belnelin.sports.findvenue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnelin.sports.R;
import com.belnelin.sports.findvenue.mobile.VenusDetailChoiceMobile;

public class VenusChoiceVenusAdp extends BaseAdapter {
	
	Context context;
	VenusDetailChoiceMobile venus;

	public VenusChoiceVenusAdp(VenusDetailChoiceMobile venus, Context context) {
		super();
		this.context = context;
		this.venus=venus;
				
	}

	@Override
	public int getCount() {
		// Read from the model on every call, so adding or removing entries there changes the grid
		// after a refresh.
		return venus.getVenus().size();
	}

	@Override
	public Object getItem(int position) {
		return venus.getVenus().get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHanlder hanlder=null;
		if(convertView==null){
			hanlder=new viewHanlder();
			convertView=LayoutInflater.from(context).inflate(R.layout.findvenus_choice_venus_griditem, null);
			hanlder.choice_venus_item=(TextView) convertView.findViewById(R.id.choice_venus_item);
			hanlder.choice_venus_item_bj=(LinearLayout) convertView.findViewById(R.id.choice_venus_item_bj);
			
			convertView.setTag(hanlder);
		}
		else{
			hanlder=(viewHanlder) convertView.getTag();
		}
		
		// The cell text comes from each entry's getVenus value, which is separate from the model's
		// getVenus list.
		hanlder.choice_venus_item.setText(venus.getVenus().get(position).getVenus());
		
		//设置选中和非选中的状态
		if(venus.getCheckVenus()==position){
			// Both branches assign a drawable, so a recycled cell shows only its own state.
			hanlder.choice_venus_item_bj.setBackgroundResource(R.drawable.venus_isselected);
		}
		else {
			hanlder.choice_venus_item_bj.setBackgroundResource(R.drawable.venus_notselected);
		}
		
		return convertView;
	}

	
	class viewHanlder{
		TextView choice_venus_item;
		LinearLayout choice_venus_item_bj;
	}
}
