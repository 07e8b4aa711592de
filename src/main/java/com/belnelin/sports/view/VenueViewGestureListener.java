/*
 * Turns drags on a VenueView into horizontal scrolling and single taps into cell selection.
 */
package com.belnelin.sports.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class VenueViewGestureListener extends GestureDetector.SimpleOnGestureListener {
	private VenueView venueview;
	public VenueViewGestureListener(VenueView view){
		venueview=view;
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// Scrolls only when the drawn content is wider than the view; the drag is applied first,
		// then clamped at both ends.
		if(venueview.getViewWidth()>venueview.getMeasuredWidth()){
			venueview.TranslateX(distanceX);
			if(venueview.getTranslateX()>0){
				// An offset above 0 is passed back to TranslateX, which subtracts it and leaves
				// exactly 0.
				venueview.TranslateX(venueview.getTranslateX());
			}
			if(venueview.getMeasuredWidth()-
					(venueview.getTranslateX()-distanceX)>=venueview.getViewWidth()){
				// This sets the offset to measuredWidth minus viewWidth, the furthest-left
				// position, so the content's right edge stays on screen.
				venueview.TranslateX(venueview.getViewWidth()
						-venueview.getMeasuredWidth()+venueview.getTranslateX());
			}
			
			
		}
		venueview.invalidate();
		return false;
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Tap coordinates are relative to the view, which is what getCurrentRow and
		// getCurrentColumn expect.
		venueview.venueChoic(e.getX(),e.getY());
		return super.onSingleTapUp(e);
	}
}
