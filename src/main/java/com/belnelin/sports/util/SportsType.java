/*
 * Maps a numeric sport type from 1 to 18 to a TypeMap that pairs a drawable with a one-character
 * label. getType returns background images without a color, so their text color stays 0, while
 * getTypeMap returns map marker images with a text color. Both switch on the same codes and return
 * null for any other value, so callers must check the result. Each call builds a new TypeMap.
 */
package com.belnelin.sports.util;

import com.belnelin.sports.R;

public class SportsType {
	
	/**
	 * Every case uses the two-argument constructor; for example getType(2) gives the basketall_bg
	 * drawable, label 篮 and text color 0.
	 */
	public static TypeMap getType(int type) {
		TypeMap typemap = null;
		switch (type) {
		case 1:
			// 足
			typemap = new TypeMap(
					R.drawable.football_bg, "足");

			break;
		case 2:
			// 篮
			typemap = new TypeMap(R.drawable.basketall_bg, "篮");
			break;
		case 3:
			// 乒
			typemap = new TypeMap(
					R.drawable.pingpong_bg, "乒");
			break;
		case 4:
			// 羽
			typemap = new TypeMap(
					R.drawable.badminton_bg, "羽");
			break;
		case 5:
			// 网
			typemap = new TypeMap(R.drawable.tennis_bg,
					"网");
			break;
		case 6:
			// 游
			typemap = new TypeMap(R.drawable.swim_bg, "游");
			break;
		case 7:
			// 瑜
			typemap = new TypeMap(R.drawable.yoga_bg, "瑜");
			break;
		case 8:
			// 舞
			typemap = new TypeMap(R.drawable.dance_bg,
					"舞");
			break;
		case 9:
			// 骑
			typemap = new TypeMap(R.drawable.riding_bg,
					"骑");
			break;
		case 10:
			// 板
			typemap = new TypeMap(
					R.drawable.skateboard_bg, "板");
			break;
		case 11:
			// 高
			typemap = new TypeMap(R.drawable.golf_bg,
					"高");
			break;
		case 12:
			// 武
			typemap = new TypeMap(R.drawable.wushu_bg,
					"武");
			break;
		case 13:
			// 雪
			typemap = new TypeMap(R.drawable.skiing_bg,
					"雪");
			break;
		case 14:
			// 钓
			typemap = new TypeMap(R.drawable.fish_bg,
					"钓");
			break;
		case 15:
			// 攀
			typemap = new TypeMap(
					R.drawable.rockclimbing_bg, "攀");
			break;
		case 16:
			// 马
			typemap = new TypeMap(R.drawable.map_marthon1, "马");
			break;
		case 17:
			// 跑步
			typemap = new TypeMap(R.drawable.map_run1, "跑");
			break;
		case 18:
			// 其它
			typemap = new TypeMap(R.drawable.map_other, "他");
			break;
		// Codes outside 1 to 18, including 0 and negatives, give null.
		default:
			typemap = null;
			break;
		}
		return typemap;
	}
	/**
	 * 获取TypeMap对象
	 * @param type	运动类型
	 * @return TypeMap 对象
	 */
	public static TypeMap getTypeMap(int type){
		TypeMap typemap = null;
		switch (type) {
		// The third argument becomes the text color; the leading ff gives full opacity when read
		// as an Android ARGB color.
		case 1:
			// 足
			typemap = new TypeMap(
					R.drawable.map_football, "足", 0xff4bd339);

			break;
		case 2:
			// 篮
			typemap = new TypeMap(
					R.drawable.map_basketball, "篮", 0xffe58616);
			break;
		case 3:
			// 乒
			typemap = new TypeMap(
					R.drawable.map_pingpong, "乒", 0xffe34120);
			break;
		case 4:
			// 羽
			typemap = new TypeMap(
					R.drawable.map_badminton, "羽", 0xff32a2a3);
			break;
		case 5:
			// 网
			typemap = new TypeMap(R.drawable.map_tennis,
					"网", 0xffbaf233);
			break;
		case 6:
			// 游
			typemap = new TypeMap(R.drawable.map_swimming, "游", 0xff009dee);
			break;
		case 7:
			// 瑜
			typemap = new TypeMap(R.drawable.map_yoga, "瑜", 0xffda2dff);
			break;
		case 8:
			// 舞
			typemap = new TypeMap(R.drawable.map_dance,
					"舞", 0xfff54b68);
			break;
		case 9:
			// 骑
			typemap = new TypeMap(R.drawable.map_cycling,
					"骑", 0xff2dc319);
			break;
		case 10:
			// 板
			typemap = new TypeMap(
					R.drawable.map_skate, "板", 0xff73c4f1);
			break;
		case 11:
			// 高
			typemap = new TypeMap(R.drawable.map_golf,
					"高", 0xff2dc319);
			break;
		case 12:
			// 武
			typemap = new TypeMap(R.drawable.map_martial,
					"武", 0xfff54b68);
			break;
		case 13:
			// 雪
			typemap = new TypeMap(R.drawable.map_skiing,
					"雪", 0xff3ab5ee);
			break;
		case 14:
			// 钓
			typemap = new TypeMap(R.drawable.map_fishing,
					"钓", 0xff31cf00);
			break;
		case 15:
			// 攀
			typemap = new TypeMap(
					R.drawable.map_climbing, "攀", 0xff819e94);
			break;
		case 16:
			// 马
			typemap = new TypeMap(R.drawable.baidumap_malasong, "马", 0xff819e94);
			break;
		case 17:
			// 跑步
			typemap = new TypeMap(R.drawable.baidumap_pao, "跑", 0xff819e94);
			break;
		case 18:
			// 其它
			typemap = new TypeMap(R.drawable.baidumap_qita, "它", 0xff819e94);
			break;
		default:
			typemap = null;
			break;
		}
		return typemap;
	}
}
