/*
 * Collects a venue booking: the chosen venue, the booked time slots and the total price. The slot
 * list is created empty with the object and returned by reference, so callers add and remove slots
 * through getSubscribeItemBeans. The total is a separate field set by setTotalprices and is never
 * computed here from the slot prices, so callers must keep it in step with the slots. Both classes
 * implement Serializable so the booking can be passed along as one object.
 */
package com.belnelin.sports.home.mobile;

import com.belnelin.sports.findvenue.mobile.FindVenueListItemModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 场馆预约：场馆、选中的时段、总价
 */
public class SubscribeBean implements Serializable {

	private FindVenueListItemModel model;
	/**
	 * Never null, because it is initialised here and no setter replaces it.
	 */
	private List<SubscribeItemBean> subscribeItemBeans = new ArrayList<SubscribeItemBean>();
	private double totalprices;

	public FindVenueListItemModel getModel() {
		return model;
	}

	public void setModel(FindVenueListItemModel model) {
		this.model = model;
	}

	public List<SubscribeItemBean> getSubscribeItemBeans() {
		return subscribeItemBeans;
	}

	public double getTotalprices() {
		return totalprices;
	}

	public void setTotalprices(double totalprices) {
		this.totalprices = totalprices;
	}

	/**
	 * 一个选中的时段（row/column为预约表中的位置，从0开始）
	 */
	public static class SubscribeItemBean implements Serializable {
		private String siteId;
		private String date;
		private String hour;
		private String price;
		private int row;
		private int column;
		private String siteName;

		public String getSiteId() {
			return siteId;
		}

		public void setSiteId(String siteId) {
			this.siteId = siteId;
		}

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public String getHour() {
			return hour;
		}

		public void setHour(String hour) {
			this.hour = hour;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public int getRow() {
			return row;
		}

		public void setRow(int row) {
			this.row = row;
		}

		public int getColumn() {
			return column;
		}

		public void setColumn(int column) {
			this.column = column;
		}

		public String getSiteName() {
			return siteName;
		}

		public void setSiteName(String siteName) {
			this.siteName = siteName;
		}
	}
}
