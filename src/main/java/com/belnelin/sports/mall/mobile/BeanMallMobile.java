package com.belnelin.sports.mall.mobile;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品分页结果：Gson 从 loadMallGoodsMobile.do 的 object 读出，rows 为本页商品。
 */
public class BeanMallMobile {
	private List<MallGoodsMobile> rows = new ArrayList<MallGoodsMobile>();

	public List<MallGoodsMobile> getRows() {
		return rows;
	}
}
