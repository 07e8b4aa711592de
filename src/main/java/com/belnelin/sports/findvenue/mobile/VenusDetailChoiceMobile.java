package com.belnelin.sports.findvenue.mobile;

import java.util.ArrayList;
import java.util.List;

/**
 * The courts offered for choice on the venue detail screen and the index of the chosen one (-1 for none).
 */
public class VenusDetailChoiceMobile {
	private List<Venus> venus = new ArrayList<Venus>();
	private int checkVenus = -1;

	public List<Venus> getVenus() {
		return venus;
	}

	public int getCheckVenus() {
		return checkVenus;
	}

	/** One court by name. */
	public static class Venus {
		private String venus;

		public String getVenus() {
			return venus;
		}
	}
}
