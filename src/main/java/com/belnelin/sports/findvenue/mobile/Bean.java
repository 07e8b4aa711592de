package com.belnelin.sports.findvenue.mobile;

import java.util.List;

/**
 * The slot grid of one venue on one date (reply of loadVenueCalendar.do): one Hang per hour row from biginHour,
 * each holding one VenueItemBean per court in venueSiteList order. Item type: 0 free, 1 expired, 2 booked,
 * 3 chosen on this device.
 */
public class Bean {
	private VenueBean object;
	private boolean success;

	public VenueBean getObject() {
		return object;
	}

	public static class VenueBean {
		private int biginHour;
		private int column;
		private int row;
		private List<Hang> sitePriceList;
		private List<venueSiteList> venueSiteList;

		public int getBiginHour() {
			return biginHour;
		}

		public int getColumn() {
			return column;
		}

		public int getRow() {
			return row;
		}

		public List<Hang> getSitePriceList() {
			return sitePriceList;
		}

		public List<venueSiteList> getVenueSiteList() {
			return venueSiteList;
		}
	}

	/** One hour row of the grid. */
	public static class Hang {
		private List<VenueItemBean> spList;

		public List<VenueItemBean> getSpList() {
			return spList;
		}
	}

	/** One cell: a court at an hour of a date. */
	public static class VenueItemBean {
		private String date;
		private int hour;
		private double price;
		private long siteId;
		private String siteName;
		private int type;
		private long venueId;

		public String getDate() {
			return date;
		}

		public int getHour() {
			return hour;
		}

		public double getPrice() {
			return price;
		}

		public long getSiteId() {
			return siteId;
		}

		public String getSiteName() {
			return siteName;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}
	}

	/** One court of the venue; text is its name shown above its column. */
	public static class venueSiteList {
		private long id;
		private String text;
		private long venueId;

		public String getText() {
			return text;
		}
	}
}
