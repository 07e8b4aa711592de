/*
 * Callback interface that reports a click on an item by its position.
 */
package com.belnelin.sports.home.fragment;

public interface OnVpitemClickListener {
	void onclick(int position);
}
