/*
 * Holds the id of an uploaded attachment, with a getter and a setter.
 */
package com.belnelin.sports.mymessage.mobile;

/**
 * 上传附件的id（fileUpload.do 返回的 object.id）
 */
public class AttachmentModel {
	private Long id;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
