/*
 * Pairs a Baidu map BitmapDescriptor with an int count, both set by the constructor and
 * replaceable through setters; nothing here keeps the count and the descriptor consistent with
 * each other.
 */
package com.belnelin.sports.home.mobile;

import com.baidu.mapapi.map.BitmapDescriptor;

public class MyBitmapDescriptorBean {

	private int count; //图标标数
	private BitmapDescriptor bitmapdescriptor; 
	
	public MyBitmapDescriptorBean(int count, BitmapDescriptor bitmapdescriptor) {
		super();
		this.count = count;
		this.bitmapdescriptor = bitmapdescriptor;
	}

	public BitmapDescriptor getBitmapdescriptor() {
		return bitmapdescriptor;
	}

	public void setBitmapdescriptor(BitmapDescriptor bitmapdescriptor) {
		this.bitmapdescriptor = bitmapdescriptor;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
