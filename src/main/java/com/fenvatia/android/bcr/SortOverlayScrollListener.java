/*
 * Shows the sort key of the card in the middle of the visible rows while the card list scrolls. A
 * fling posts ShowSortOverlayTask and schedules hideSortOverlayTask one second later. Later scroll
 * callbacks push that hide back while the overlay is up, so it closes about a second after the
 * last one.
 */
package com.fenvatia.android.bcr;

import android.widget.AbsListView;

import com.fenvatia.android.bcr.base.LogHelper;

// 浮动显示排序名称监听事件
final class SortOverlayScrollListener implements AbsListView.OnScrollListener
{
    final AMain mainActivity; //Activity主对象
    SortOverlayScrollListener(AMain mainActivity)
    {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount)
    {
        // Middle visible row minus header rows. Example: first visible 10, 7 visible, 1 header
        // gives 10 + 3 - 1 = 12.
        final int selectedItem = firstVisibleItem + (visibleItemCount / 2)
                - mainActivity.bizcardList.getHeaderViewsCount();
        // Out-of-range indexes return early; -1 occurs when the only visible row is the header,
        // such as first 0, 1 visible, 1 header.
        if (mainActivity.displayCards == null
                || mainActivity.displayCards.size() <= selectedItem
                || selectedItem == -1)
        {
            return;
        }
        LogHelper.logError("mLsnOnScroll --> onScroll() --> position = "
                + selectedItem + " --> bizcardList.size() = " + mainActivity.displayCards.size());

        LogHelper.logError("mLsnOnScroll --> onScroll() --> sortKeyName = "
                + mainActivity.displayCards.get(selectedItem).sortKeyName);

        mainActivity.sortText.setText(mainActivity.displayCards
                .get(selectedItem).sortKeyName);
        
        if (mainActivity.sortPopup != null && mainActivity.sortPopup.isShowing())
        {
        	// Removing before posting keeps a single pending hide and restarts its one-second
        	// delay.
        	mainActivity.popupHandler.removeCallbacks(mainActivity.hideSortOverlayTask);
        	mainActivity.popupHandler.postDelayed(mainActivity.hideSortOverlayTask, 1000);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        LogHelper.logError("mLsnOnScroll<->onScrollStateChanged() = " + scrollState);
        switch (scrollState)
        {
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                // Only a fling shows the overlay; idle and touch scrolling leave it alone.
                if (!mainActivity.sortPopup.isShowing())
                {
                	mainActivity.popupHandler.post(new ShowSortOverlayTask(this));
                }
            	mainActivity.popupHandler.postDelayed(mainActivity.hideSortOverlayTask, 1000);
            	break;                                     
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                break;
        }

    }

}
