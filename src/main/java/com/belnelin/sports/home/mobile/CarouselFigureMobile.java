/*
 * Holds one carousel image path; BallActivity fills it by parsing server JSON and reads the path
 * to build carousel pages.
 */
package com.belnelin.sports.home.mobile;

public class CarouselFigureMobile {

	// 总输出字段
	private String carouselFigurePath; // 轮播图地址

	public String getCarouselFigurePath() {
		
		return carouselFigurePath;
	}

	public void setCarouselFigurePath(String carouselFigurePath) {
		
		this.carouselFigurePath = carouselFigurePath;
	}

}
