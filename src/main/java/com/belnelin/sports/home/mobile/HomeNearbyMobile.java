package com.belnelin.sports.home.mobile;

/**
 * 首页附近列表的一项（HomeNearbyVMobile的元素）
 */
public class HomeNearbyMobile {
}
