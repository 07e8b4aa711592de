package com.belnelin.sports.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 聊天/好友资料的更多菜单: shows the given menu view below the tapped view.
 */
public class ChatMorePopupWindow extends PopupWindow {

	public ChatMorePopupWindow(Activity context, View contentView) {
		super(contentView, context.getWindowManager().getDefaultDisplay().getWidth() / 3,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	/** Shows the menu when hidden, dismisses it when showing. */
	public void showPopupWindow(View parent) {
		if (!isShowing()) {
			showAsDropDown(parent, 0, 0);
		} else {
			dismiss();
		}
	}
}
