/*
 * Long presses on the card list close popups and switch edit mode on or off, passing the pressed
 * row's index minus header rows; a long press seen while flingDetected is set only clears that
 * flag.
 */
package com.fenvatia.android.bcr;

import android.view.View;
import android.widget.AdapterView;

import mellerel.plate.number.R;

/**
 * 主界面项目长击监听
 *
 */
final class MainListItemLongClickListener implements AdapterView.OnItemLongClickListener
{
    final AMain mainActivity; //Activity主对象
    MainListItemLongClickListener(AMain mainActivity)
    {
        this.mainActivity = mainActivity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> view, View item,
            int position, long id)
    {

    	String s_t=";;; mLsnItemLongClick ;;;"+position;
    	
    	System.out.println(s_t);
        switch (view.getId())
        {
            case R.id.main_bizcard_list:
                mainActivity.dismissPopups();
                if (mainActivity.flingDetected)
                {
                    mainActivity.clearFlingDetected();
                }
                else
                {
                    mainActivity.setEditMode(!mainActivity.editMode, position - mainActivity.bizcardList.getHeaderViewsCount());
                }                
                break;
                
            default:
                break;
        }

        // Returning true for every list marks the long press consumed, so the list does not also
        // deliver an item click for it.
        return true;
    }
    
}
