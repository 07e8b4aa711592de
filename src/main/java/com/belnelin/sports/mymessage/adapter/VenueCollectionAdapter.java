/*
 * Shows the user's collected venues, one row per venue, with its name, lowest price, sport type
 * badge, picture and order count. getView inflates the row layout only when no recycled view is
 * passed in, and it caches the five subviews in a ViewHolder stored as the view's tag. It then
 * rebinds every field from the venue at that position. The rows have no click handlers, so any tap
 * handling belongs to the list that uses this adapter.
 */
package com.belnelin.sports.mymessage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnelin.sports.R;
import com.belnelin.sports.findvenue.mobile.FindVenueListItemModel;
import com.belnelin.sports.util.ImageLoaderOption;
import com.belnelin.sports.util.SportsType;
import com.belnelin.sports.util.TypeMap;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class VenueCollectionAdapter extends BaseAdapter {

	Context context;
	/**
	 * The list is kept by reference, so the caller's changes show only after notifyDataSetChanged.
	 */
	private List<FindVenueListItemModel> venueList;
	/**
	 * Reassigned on every getView call; it is meaningful only within that call.
	 */
	ViewHolder holder = null;
	ImageLoader imageLoader;
	DisplayImageOptions displayImageOptions;

	public VenueCollectionAdapter(Context context,
			List<FindVenueListItemModel> venueList) {
		this.context = context;
		this.venueList = venueList;
		imageLoader = ImageLoader.getInstance();
		displayImageOptions = ImageLoaderOption.build();
	}

	@Override
	public int getCount() {

		return venueList.size();
	}

	@Override
	public Object getItem(int position) {

		return venueList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids change when the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// When convertView is recycled, the holder comes from its tag, so no findViewById calls
		// are repeated.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mymessage_venuecollection_adapter, null);
			
			holder = new ViewHolder();
			holder.tv_venuename = (TextView) convertView
					.findViewById(R.id.tv_changdinameSC);
			holder.tv_venuePic = (ImageView) convertView
					.findViewById(R.id.iv_changdishouchang);
			holder.tv_money = (TextView) convertView
					.findViewById(R.id.tv_changdijiagea);
			holder.typerrr = (TextView) convertView.findViewById(R.id.typerrr);
			holder.time = (TextView) convertView
					.findViewById(R.id.tv_changdishijiana);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_venuename.setText(venueList.get(position).getName());
		// Appending "" makes text of the numeric price, because setText with an int would look up
		// a string resource.
		holder.tv_money.setText(venueList.get(position)
				.getLowestMoney() + "");
		int type = venueList.get(position).getType();
		// SportsType maps the numeric type to both the badge text and its small background
		// drawable.
		TypeMap typeValue = SportsType.getType(type);
		holder.typerrr.setText(typeValue.getValue());
		holder.typerrr.setBackgroundResource(typeValue.getSmallPicture());
		imageLoader.displayImage(venueList.get(position).getPicPath(),
				holder.tv_venuePic, displayImageOptions);
		// The time field shows the venue's order count as a plain number.
		holder.time.setText(venueList.get(position).getOrderSize() + "");
		return convertView;
	}

	public class ViewHolder {
		TextView tv_venuename;
		ImageView tv_venuePic;
		TextView tv_money;
		TextView time;
		TextView typerrr;
	}
}
