/*
 * Closes the main screen's popups on any key event of the view it is attached to, then returns
 * false so the key still gets its normal handling.
 */
package com.fenvatia.android.bcr;

import android.view.KeyEvent;
import android.view.View;

/**
 * 用于处理按键时,隐藏菜单
 *
 */
final class HideOnKeyListener implements View.OnKeyListener
{
	
	final AMain mainActivity; //Activity主对象
    HideOnKeyListener(AMain mainActivity)
    {
        this.mainActivity = mainActivity;
    }
  
    public final boolean onKey(View v, int keyCode, KeyEvent event)
    {
        mainActivity.dismissPopups();
        return false;
    }

}
