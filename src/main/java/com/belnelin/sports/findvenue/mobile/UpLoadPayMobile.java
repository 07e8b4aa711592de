/*
 * Write-only order model: the caller fills it through setters and adds one VenueOrderInfo per
 * booked slot. A JSON serializer with default field-name mapping then turns the field names into
 * the keys the server reads, so renaming a field changes the request.
 */
package com.belnelin.sports.findvenue.mobile;

import java.util.List;

/**
 * A venue booking as sent to saveVenueOrder.do (as the JSON "jsonOrder").
 */
public class UpLoadPayMobile {
	private String userId;
	/**
	 * Primitive long, so an order without setCouponId still carries couponId 0 rather than leaving
	 * it out.
	 */
	private long couponId;
	/**
	 * Amounts are strings, so their text form is decided by whoever calls the setters.
	 */
	private String payPrice;
	private String originalPrice;
	private String payWay;
	private String venueId;
	/**
	 * Left null, the list key is dropped under Gson's default of skipping null fields.
	 */
	private List<VenueOrderInfo> venueOrderInfoList;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setCouponId(long couponId) {
		this.couponId = couponId;
	}

	public void setPayPrice(String payPrice) {
		this.payPrice = payPrice;
	}

	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}

	public void setPayWay(String payWay) {
		this.payWay = payWay;
	}

	public void setVenueId(String venueId) {
		this.venueId = venueId;
	}

	public void setVenueOrderInfoList(List<VenueOrderInfo> venueOrderInfoList) {
		this.venueOrderInfoList = venueOrderInfoList;
	}

	/** One booked slot: date, hour (time), price and court (siteId). */
	public static class VenueOrderInfo {
		private String date;
		private String price;
		/**
		 * All slot fields are strings, so the grid's int hour and long siteId must be turned into
		 * text by the caller.
		 */
		private String time;
		private String siteId;
		/**
		 * Set for each slot on its own, apart from the order-level venueId.
		 */
		private String venueId;

		public void setDate(String date) {
			this.date = date;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public void setSiteId(String siteId) {
			this.siteId = siteId;
		}

		public void setVenueId(String venueId) {
			this.venueId = venueId;
		}
	}
}
