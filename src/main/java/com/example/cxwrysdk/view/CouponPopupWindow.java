/*
 * PopupWindow subclass with no members of its own, so it behaves exactly like PopupWindow.
 */
package com.example.cxwrysdk.view;

import android.widget.PopupWindow;

public class CouponPopupWindow extends PopupWindow {
}
