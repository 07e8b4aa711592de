/*
 * Plain holder for one chosen venue slot: a time string, a venue string and an integer price,
 * which stays 0 until setPrice is called.
 */
package com.belnelin.sports.findvenue.mobile;

public class SelectedVenusMobile {
    private String time;
    private String venus;

    private int price;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getVenus() {
        return venus;
    }

    public void setVenus(String venus) {
        this.venus = venus;
    }

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

}
