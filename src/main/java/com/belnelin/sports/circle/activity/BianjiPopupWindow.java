/*
 * Declares a PopupWindow subclass that adds no behaviour of its own.
 */
package com.belnelin.sports.circle.activity;

import android.widget.PopupWindow;

public class BianjiPopupWindow extends PopupWindow {
}
