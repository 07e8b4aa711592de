/*
 * Wraps a list of HomeNearbyMobile items as one object, exposed through a plain getter and setter.
 */
package com.belnelin.sports.home.mobile;

import java.util.List;

/**
 * 附近的活动List
 * 
 */

public class HomeNearbyVMobile {

	// 总输出值
	List<HomeNearbyMobile> list;

	public List<HomeNearbyMobile> getList() {
		
		return list;
	}

	public void setList(List<HomeNearbyMobile> list) {
		
		this.list = list;
	}

	
}
