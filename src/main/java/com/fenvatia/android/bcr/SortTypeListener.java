/*
 * Applies a sort choice from dialog 22, saves it to shared preferences and reloads the current
 * group's cards in the new order.
 */
package com.fenvatia.android.bcr;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

// 名片排序类型的选择事件监听.
final class SortTypeListener implements DialogInterface.OnClickListener
{
	final AMain mainActivity; //Activity主对象
	
	SortTypeListener(AMain mainActivity)
    {
        this.mainActivity = mainActivity;
    }

	public void onClick(DialogInterface dialog, int which)
    {
        // Each item owns a pair of sort types, and picking it again flips within the pair: item 0
        // gives 2 only from 1, else 1; item 1 gives 3 only from 4, else 4; item 2 gives 6 only
        // from 5, else 5. Example: from sortType 3, choosing item 1 twice gives 4, then 3.
        switch (which)
        {
        case 0:
            if (mainActivity.sortType == 1)
            {
            	mainActivity.sortType = 2;
            }
            else
            {
            	mainActivity.sortType = 1;
            }
            break;
        case 1:
            if (mainActivity.sortType == 4)
            {
            	mainActivity.sortType = 3;
            }
            else
            {
            	mainActivity.sortType = 4;
            }
            break;
        case 2:
            if (mainActivity.sortType == 5)
            {
            	mainActivity.sortType = 6;
            }
            else
            {
            	mainActivity.sortType = 5;
            }
            break;
        default:
            break;
        }

        // commit writes synchronously, so the saved value is stored before the cards reload.
        SharedPreferences.Editor editor = mainActivity.getSharedPreferences("config", Context.MODE_PRIVATE).edit();
        editor.putInt("bcr_main_sort_type", mainActivity.sortType);
        editor.commit();
        mainActivity.loadCards(mainActivity.cardSet.getSelectedId(), mainActivity.sortType);
        mainActivity.bizcardAdapter.notifyDataSetChanged();
        // removeDialog drops the cached dialog, so the next showDialog(22) builds it again.
        mainActivity.removeDialog(22);
    }

}
