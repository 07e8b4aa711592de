/* Stand-in for the PhotoView zoomable image view (not rebuilt): a plain ImageView showing the picture it is given. */
package com.king.photo.zoom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

	public PhotoView(Context context) {
		super(context);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
