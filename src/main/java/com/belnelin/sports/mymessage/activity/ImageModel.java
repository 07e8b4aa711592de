/*
 * Holds only the attachment id returned after an image upload, and exposes it read-only.
 */
package com.belnelin.sports.mymessage.activity;

/**
 * 上传图片后返回的附件 id
 */
public class ImageModel {
	private Long id;

	public Long getId() {
		return id;
	}
}
