package com.belnelin.sports.circle.mobile;

import java.io.Serializable;

/**
 * One post of a circle, or a comment on a post; passed between screens under "bb".
 */
public class CircleMsgMobile implements Serializable {
	private static final long serialVersionUID = 1L;
	private long id;
	private String nickname;
	private String createTime;
	private String content;
	private String picPath;// 作者头像
	private String commentPic;// 配图
	private int commentsCount;
	private Integer isMaster;// 1 作者是圈主

	public long getId() {
		return id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getContent() {
		return content;
	}

	public String getPicPath() {
		return picPath;
	}

	public String getCommentPic() {
		return commentPic;
	}

	public int getCommentsCount() {
		return commentsCount;
	}

	public Integer getIsMaster() {
		return isMaster;
	}
}
