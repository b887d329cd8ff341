/*
 * Routes item clicks from the two main-screen lists. A click in the card list closes an open card
 * popup, toggles selection in edit mode, or otherwise refreshes that card from the database and
 * shows its detail popup beside the row. A click in the group list opens dialog 1 for the last
 * row, reloads the cards for a newly selected group while keeping the list header, adapter and
 * search hint in step, or toggles the group options popup for a row that selectIndex rejects.
 */
package com.fenvatia.android.bcr;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import com.fenvatia.android.bcr.camera.BizCardDatabase;

import mellerel.plate.number.R;

/**
 * 主界面项目点击监听
 * 
 */
final class MainListItemClickListener implements AdapterView.OnItemClickListener
{
    final AMain mainActivity; //Activity主对象
    MainListItemClickListener(AMain mainActivity)
    {
        this.mainActivity = mainActivity;
    }

    public final void onItemClick(AdapterView<?> view, View item, int position,
            long id)
    {
    	System.out.println(";;; mLsnItemOnClick ;;;"+position);
    	
        // Switching on the list id lets one listener serve both the card list and the group list;
        // any other id falls to the empty default.
        switch (view.getId())
        {
            case R.id.main_bizcard_list:
            {
            	position -= mainActivity.bizcardList.getHeaderViewsCount(); // the "my card" header row comes first
                // An open card popup takes the whole click: it is closed and nothing else happens,
                // so another tap is needed to open a card.
                if (mainActivity.bizcardPopup.isShowing()) {
                	mainActivity.bizcardPopup.dismiss();
                }
                	
               
                else if (mainActivity.editMode) { // 编辑模式下切换名片选中状态
                	// In edit mode a tap only flips the row's checked state, and the hint is
                	// rebuilt afterwards so it shows the new checkedCount.
                	mainActivity.bizcardAdapter.toggleSelection(position);
                	mainActivity.searchEdit.setHint(mainActivity.getString(
                            R.string.main_search_edit_hit_b, mainActivity
                            .displayCards.checkedCount));
                }
                    
                else
                {
                    // The list entry is replaced by the record read by contactId through
                    // getCardWithFields before bizcardPopupSet runs, so the popup is filled from
                    // that fresh record.
                    String contactId = String.valueOf(mainActivity.displayCards.get(position).contactId);
                    mainActivity.displayCards.set(position,
                            BizCardDatabase.getInstance(mainActivity).getCardWithFields(contactId));
                    mainActivity.bizcardPopupSet(position);
                    mainActivity.bizcardPopup.setAnimationStyle(R.style.DialogAnimation);
                    
                    // Rows whose bottom edge is above 200 px drop the popup under titleView. Lower
                    // rows place it at the row's right edge, at the row bottom plus popupYOffset
                    // minus 250. Example: bottom 150 drops down; bottom 600 with offset 40 gives y
                    // = 390.
                    if(item.getBottom()<200){      	
                    	mainActivity.bizcardPopup.showAsDropDown(mainActivity.titleView, item.getRight(), 0);
                    }else
                    	mainActivity.bizcardPopup.showAtLocation(mainActivity.bizcardList,
                                                 Gravity.NO_GRAVITY,
                                                 item.getRight(),
                                                 item.getBottom() + mainActivity.popupYOffset-250);
                    
                    mainActivity.bizcardPopup.update();
                }
            }
                break;

            case R.id.main_group_list:
            {
                // The last row of cardSet is not treated as a group; tapping it closes popups and
                // opens dialog 1.
                if (position == mainActivity.cardSet.size() - 1)
                {
                    mainActivity.dismissPopups();
                    mainActivity.showDialog(1);
                }
                else if (mainActivity.cardSet.selectIndex(position))
                {
                    // Reached only when selectIndex accepted the row; the selected id, not the row
                    // position, decides which cards load.
                    final int groupType = mainActivity.cardSet.getSelectedId();
                    mainActivity.dismissPopups();
                    mainActivity.groupAdapter.notifyDataSetChanged();
                    
                    // Group 0 and the other groups differ in the list's header state.
                    // bizcardListReady records which state was set last, so each branch's change
                    // runs once per switch: group 0 resets the adapter and sets the flag, and any
                    // other group removes myCardView from the header and clears it.
                    switch (groupType)
                    {
                        case 0:
                            mainActivity.loadCards(groupType, mainActivity.sortType);
                            if (!mainActivity.bizcardListReady)
                            {
                                mainActivity.bizcardList.setAdapter(null);
                                mainActivity.bizcardList.setAdapter(mainActivity.bizcardAdapter);
                                mainActivity.bizcardListReady = true;
                            }
                            break;
                        default:
                            mainActivity.loadCards(groupType, mainActivity.sortType);
                            if (mainActivity.bizcardListReady)
                            {
                                mainActivity.bizcardList
                                        .removeHeaderView(mainActivity.myCardView);
                                mainActivity.bizcardListReady = false;
                            }
                            break;
                    }
                    // Reloading replaces displayCards, so a non-empty search is run again over the
                    // new group; only with an empty search is the adapter notified and the hint
                    // rewritten here.
                    String searchString = mainActivity.searchEdit.getText().toString();
                    if ("".equals(searchString))
                    {
                        mainActivity.bizcardAdapter.notifyDataSetChanged();
                        // The hint shows the checked count in edit mode, otherwise the group name
                        // and how many cards are displayed.
                        if (mainActivity.editMode)
                        {
                            mainActivity.searchEdit.setHint(mainActivity.getString(
                                    R.string.main_search_edit_hit_b, mainActivity
                                    .displayCards.checkedCount));
                        }
                        else
                        {
                            mainActivity.searchEdit.setHint(mainActivity.getString(
                                    R.string.main_search_edit_hit, mainActivity.cardSet
                                            .getSelectedName(), mainActivity
                                            .displayCards.size()));
                        }
                    }
                    else
                    {
                        mainActivity.searchCards(searchString);
                    }
                }
                else // 弹出Popup for group list item
                {
                    // When selectIndex refuses the row, the tap toggles the group options popup:
                    // an open popup is closed, otherwise one is prepared for the current group.
                    if (mainActivity.groupOptionsPopup.isShowing())
                    {
                        mainActivity.groupOptionsPopup.dismiss();
                        mainActivity.dismissPopups();
                    }
                    else
                    {
                        mainActivity.dismissPopups();
                        // Groups with ids 0 to 3 get every option hidden and no popup is shown;
                        // any other group offers rename and delete, with bulk SMS hidden in both
                        // cases.
                        switch (mainActivity.cardSet.getSelectedId())
                        {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                mainActivity.selectedPosition = -1;
                                if (mainActivity.groupOptionsPopup.isShowing())
                                    mainActivity.groupOptionsPopup.dismiss();
                                mainActivity.bulkSmsOption.setVisibility(View.GONE);
                                mainActivity.renameOption.setVisibility(View.GONE);
                                mainActivity.deleteOption.setVisibility(View.GONE);
                                mainActivity.bulkSmsOption.setDividerVisibility(View.GONE);
                                break;
                                
                            default:
                                mainActivity.selectedPosition = -1;
                                if (mainActivity.groupOptionsPopup.isShowing()){
                                	mainActivity.groupOptionsPopup.dismiss();
                                }
                                mainActivity.bulkSmsOption.setVisibility(View.GONE);
                                mainActivity.renameOption.setVisibility(View.VISIBLE);
                                mainActivity.deleteOption.setVisibility(View.VISIBLE);
                                mainActivity.bulkSmsOption.setDividerVisibility(View.GONE);
                                mainActivity.renameOption.setDividerVisibility(View.VISIBLE);
                                mainActivity.deleteOption.setDividerVisibility(View.GONE);
                                if (position != mainActivity.cardSet.size() - 1){
                                    // selectedPosition is set only just before the popup is shown,
                                    // recording the group row its options apply to.
                                    mainActivity.selectedPosition = position;                                   
                                    mainActivity.groupOptionsPopup.showAtLocation(mainActivity.groupList, Gravity.TOP | Gravity.LEFT,item.getRight(),  item.getTop() + mainActivity.popupYOffset);
                                }
                                break;
                        }

                    }

                }
            }
                break;

            default:
                break;
        }
    }

   
}
