/*
 * Wrapper type whose nested item holds one news entry: an id, a title, a creation time, a picture
 * path and a summary, read through getters only.
 */
package com.belnelin.sports.information.mobile;

/**
 * 赛事资讯：loadMatchInfo.do 的 object 是 MatchInfoMobileItem 的列表。
 */
public class MatchInfoMobile {

	public static class MatchInfoMobileItem {
		private Long id;
		private String title;
		/**
		 * Kept as a string and shown as it is; nothing here parses it.
		 */
		private String createTime;
		private String picPath;// 资讯配图
		private String summary;// 摘要

		public Long getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getCreateTime() {
			return createTime;
		}

		public String getPicPath() {
			return picPath;
		}

		public String getSummary() {
			return summary;
		}
	}
}
