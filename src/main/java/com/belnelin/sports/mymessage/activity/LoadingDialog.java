/*
 * Loading dialog with its own layout that the back key cannot dismiss, so callers must dismiss it
 * themselves.
 */
package com.belnelin.sports.mymessage.activity;

import android.app.Dialog;
import android.content.Context;

import com.belnelin.sports.R;

/**
 * 加载中对话框（上传等待时显示）
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context);
		setContentView(R.layout.mymessage_loading_dialog);
		setCancelable(false);
	}
}
