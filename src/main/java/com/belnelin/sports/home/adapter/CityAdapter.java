/*
 * Feeds a ListView with city rows, each showing the city name and a letter header that appears
 * only on the first row of each group sharing the same leading pinyin letter. getView reuses
 * inflated rows through a ViewHolder kept in the view tag, and it reads each row's neighbour above
 * to decide the header. updateListView swaps in a new list and asks the ListView to redraw.
 */
package com.belnelin.sports.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnelin.sports.R;
import com.belnelin.sports.home.mobile.CitymMobile;

import java.util.List;

public class CityAdapter extends BaseAdapter {
	private Context ct;
	/**
	 * Replaced wholesale by updateListView; the header logic assumes rows are ordered by pinyin so
	 * that equal initials sit next to each other.
	 */
	private List<CitymMobile> list;
	public CityAdapter(Context ct, List<CitymMobile> list) {
		this.ct=ct;
		this.list=list;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView==null) {
			vh=new ViewHolder();
			convertView=View.inflate(ct, R.layout.home_city_listitem, null);
			vh.mtvcityname=(TextView) convertView.findViewById(R.id.citylistitme_name);
			vh.mtvtitle=(TextView) convertView.findViewById(R.id.citylistiem_alpha);
			convertView.setTag(vh);
		}else {
			vh=(ViewHolder) convertView.getTag();
		}
		vh.mtvcityname.setText(list.get(position).getCityname());
		vh.mtvtitle.setText(list.get(position).getPinyin());
		// Each pinyin must be non-empty, since substring(0, 1) throws on an empty string.
		String currentStr=list.get(position).getPinyin().substring(0, 1);
		// Row 0 compares against a space, so it shows its header unless its pinyin starts with a
		// space. For example, "beijing" after "anshan" compares 'b' with 'a', so the header shows
		// "B"; "baoding" after "beijing" hides it.
		String previewStr=(position-1)>=0?list.get(position-1).getPinyin().substring(0, 1):" ";
		if (!previewStr.equals(currentStr)) {
			vh.mtvtitle.setVisibility(View.VISIBLE);
			vh.mtvtitle.setText(currentStr.toUpperCase());
		}else {
			// GONE rather than INVISIBLE, so rows inside a group take no header space; a recycled
			// row must be reset here or it would keep an old header.
			vh.mtvtitle.setVisibility(View.GONE);
		}
		return convertView;
	}
	private class ViewHolder{
		TextView  mtvcityname,mtvtitle;
	}
	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * @param list
	 */
	public void updateListView(List<CitymMobile> list) {
		this.list = list;
		notifyDataSetChanged();
	}
}
