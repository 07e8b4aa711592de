package com.teltenex.MessageUtils;

/**
 * 好友邀请消息: a friend invitation received (or an answer to one sent), kept through InviteMessgeDao.
 * reason is the JSON text the inviter sent (Reason, nickname, userid, head).
 */
public class InviteMessage {
	private String from;
	private long time;
	private String reason;
	private InviteMesageStatus status;
	private String groupId;

	public enum InviteMesageStatus {
		/** 被邀请 */
		BEINVITEED,
		/** 对方同意了 */
		BEAGREED,
		/** 对方拒绝了 */
		REFUSED
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public InviteMesageStatus getStatus() {
		return status;
	}

	public void setStatus(InviteMesageStatus status) {
		this.status = status;
	}

	/** Group invitations are not used: always null. */
	public String getGroupId() {
		return groupId;
	}
}
