/*
 * Re-runs the card search on every edit of the search box and swaps the box's button icon: the
 * delete icon while text is present, the search icon when the box is empty.
 */
package com.fenvatia.android.bcr;

import android.text.Editable;
import android.text.TextWatcher;

import mellerel.plate.number.R;

/**
 * 主页面搜索栏变化监听
 * 
 */
final class SearchTextWatcher implements TextWatcher
{
	
	final AMain mainActivity; //Activity主对象
    SearchTextWatcher(AMain mainActivity)
    {
        this.mainActivity = mainActivity;
    }

    public final void afterTextChanged(Editable s)
    {
    	System.out.println("afterTextChanged()="+s);
    	// Clearing through main_search_edit_func's setText("") also lands here, so searchCards
    	// runs with the empty string and the search icon comes back.
    	mainActivity.searchCards(s.toString());
        if(s.toString().equals("")==false){
        	mainActivity.searchFuncButton.setImageResource(R.drawable.bcr_main_search_delete);
        }
        else{
        	mainActivity.searchFuncButton.setImageResource(R.drawable.bcr_main_search_icon);
        }
        
        
    }

    public final void beforeTextChanged(CharSequence s, int start,
            int count, int after)
    {
    }

    public final void onTextChanged(CharSequence s, int start,
            int before, int count)
    {
    	System.out.println("onTextChanged()="+s);
    }
}
