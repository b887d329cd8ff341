/*
 * Runnable that shows the sort overlay popup centred over the card list; SortOverlayScrollListener
 * posts it to popupHandler when a fling starts. Any exception from showing is logged and dropped
 * instead of propagating.
 */
package com.fenvatia.android.bcr;

import android.util.Log;
import android.view.Gravity;

// 显示浮动排序名称的任务
final class ShowSortOverlayTask implements Runnable
{
	final SortOverlayScrollListener scrollListener;
    ShowSortOverlayTask(SortOverlayScrollListener scrollListener)
    {
        this.scrollListener = scrollListener;
    }
    
    public final void run()
    {
        try
        {
        	scrollListener.mainActivity.sortPopup.showAtLocation(scrollListener.mainActivity.bizcardList, Gravity.CENTER, 0, 0);
        }
        catch (Exception e)
        {
            Log.i("mSortOverlay.showAtLocation", "popinfo out window");
        }
    }                
}
