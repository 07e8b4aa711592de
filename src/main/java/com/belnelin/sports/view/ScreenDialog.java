/*
 * Dialog built from a caller-supplied view and theme style, placed in the middle of the screen by
 * setting its window gravity.
 */
package com.belnelin.sports.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ScreenDialog extends Dialog{
	Window window;
	WindowManager.LayoutParams params;
	public ScreenDialog(Context context,View layout,int style,int height,int width){
		super(context,style);
		setContentView(layout);
		window=this.getWindow();
		// The attributes are changed and written back with setAttributes so the centered gravity
		// takes effect.
		params=window.getAttributes();
		params.gravity=Gravity.CENTER;
		window.setAttributes(params);
	}
}
