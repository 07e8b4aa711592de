/*
 * Shows a grid of dates and highlights the selected one. Each cell's text is the "date" entry of
 * its map. The highlighted cell is the one at `where`, which starts at 0 so the first date is
 * selected. setWhere redraws the grid itself, unlike a bare field update.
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

import java.util.HashMap;
import java.util.List;

public class VenusChoiceDateAdp extends BaseAdapter {
	
	Context context;
	List<HashMap<String, String>> list; 
	int where=0;
	
	
	public VenusChoiceDateAdp( List<HashMap<String, String>> list,Context context) {
		super();
		this.context = context;
		this.list = list;
	}
	
	public int getWhere() {
		return where;
	}

	/**
	 * Calling notifyDataSetChanged here moves the highlight at once, with nothing more needed from
	 * the caller.
	 */
	public void setWhere(int where) {
		this.where = where;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, which is stable only while the list is not reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHandler handler = null;
		if (convertView == null) {
			handler = new viewHandler();
			convertView = LayoutInflater.from(context).inflate(R.layout.findvenus_choicevenus_date_griditem, null);
			handler.choice_date_item = (TextView) convertView.findViewById(R.id.choice_date_item);
			handler.choice_date_item_bj = (LinearLayout) convertView.findViewById(R.id.choice_date_item_bj);
			
			convertView.setTag(handler);
		}
		else{
			handler = (viewHandler) convertView.getTag();
		}
		
		System.out.println("VenusChoiceDateAdp"+position);
		handler.choice_date_item.setText(list.get(position).get("date"));
		// Every cell gets a background in one branch or the other, so recycled cells lose a stale
		// highlight.
		if(where == position){
			handler.choice_date_item_bj.setBackgroundResource(R.drawable.date_isselected_bj);
		}
		else{
			handler.choice_date_item_bj.setBackgroundColor(context.getResources().getColor(R.color.white_color));
		}
		
		return convertView;
	}
	
	class viewHandler{
		TextView choice_date_item;
		LinearLayout choice_date_item_bj;
	}


}
