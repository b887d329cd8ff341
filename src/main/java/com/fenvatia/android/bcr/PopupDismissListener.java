/*
 * Whenever the popup it is attached to closes, selectedPosition goes back to -1, the same value
 * MainListItemClickListener sets before it picks a group row.
 */
package com.fenvatia.android.bcr;

import android.widget.PopupWindow;

/**
 * 关闭窗口时事件监听
 * 
 */
final class PopupDismissListener implements PopupWindow.OnDismissListener
{
    final AMain mainActivity; //Activity主对象

    PopupDismissListener(AMain mainActivity)
    {
        this.mainActivity = mainActivity;
    }

    public final void onDismiss()
    {
        mainActivity.selectedPosition = -1;
    }
}
