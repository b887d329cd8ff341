/*
 * Dispatches clicks from the main screen's menus, group options, search bar, card popup and header
 * views by view id. Most branches first close every popup, then show a numbered dialog, launch
 * another activity with a request code whose result returns to mainActivity, or set taskType and
 * start mainActivity on a new thread. Edit, group, delete, export and share check
 * displayCards.checkedCount first and show the main_bizcard_unselected toast when nothing is
 * checked. SMS and mail build a URI from the database field values of the checked ids.
 */
package com.fenvatia.android.bcr;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.fenvatia.android.bcr.base.App;
import com.fenvatia.android.bcr.camera.BizCardDatabase;
import com.fenvatia.android.bcr.camera.FileUtil;
import com.fenvatia.android.bcr.camera.Settings;

import mellerel.plate.number.R;

import java.io.File;

/**
 * 主页面Menu点击事件监听
 * 
 */
final class MainMenuClickListener implements View.OnClickListener
{
    final AMain mainActivity; //Activity主对象

    MainMenuClickListener(AMain mainActivity)
    {
        this.mainActivity = mainActivity;
    }

    public final void onClick(View v)
    {

        // Any view id not listed falls to the empty default and is ignored.
        switch (v.getId())
        {
            case R.id.main_group_bulk_sms:
            {
                // Only the group options popup is closed here, not the other popups.
                mainActivity.groupOptionsPopup.dismiss();
                try
                {
                    // The smsto: recipients come from getFieldValues over the checked ids. The
                    // lookup and startActivity share one try, so any exception from either, such
                    // as ActivityNotFoundException when no app handles SENDTO, ends in the
                    // not_install_sms toast.
                    Uri smsUri = Uri
                            .parse("smsto:"
                                    + BizCardDatabase.getInstance(mainActivity)
                                            .getFieldValues(mainActivity
                                                    .displayCards
                                                    .getCheckedIds()));
                    Intent smsIntent = new Intent(Intent.ACTION_SENDTO, smsUri);
                    mainActivity.startActivity(smsIntent);
                }
                catch (Exception e)
                {
                    Toast
                            .makeText(mainActivity,
                                    R.string.not_install_sms, Toast.LENGTH_SHORT)
                            .show();
                }
            }
                break;

            case R.id.main_group_rename:
                // Dialogs 2 and 3 are shown while the group options popup is open;
                // MainListItemClickListener set selectedPosition to the chosen group row before
                // showing that popup.
                mainActivity.showDialog(2);
                break;

            case R.id.main_group_delete:
                mainActivity.showDialog(3);
                break;

            case R.id.main_more_sort:
                mainActivity.dismissPopups();
                mainActivity.showDialog(22);
                break;

            case R.id.main_more_edit:
            {
                mainActivity.dismissPopups();
                // Only the first selected id is passed; with none selected only the
                // main_bizcard_unselected toast is shown.
                if (mainActivity.displayCards.checkedCount == 0)
                {
                    Toast.makeText(mainActivity,
                            R.string.main_bizcard_unselected,
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                final Intent editIntent = new Intent(mainActivity,
                        ABizcardEdit.class);
                editIntent.putExtra("bizId", mainActivity
                        .displayCards.getCheckedIds().get(0));
                mainActivity.startActivityForResult(editIntent,
                        102);
            }
                break;

            case R.id.main_more_export:
                mainActivity.dismissPopups();
                mainActivity.showDialog(15);
                break;

            case R.id.main_more_import:
            {
                mainActivity.dismissPopups();
                // With the CSV tip enabled, dialog 16 is shown first; otherwise the file browser
                // opens directly, with the same csv suffix and request 107 as ImportCsvListener,
                // so both paths return under one result code.
                if (Settings.isLoadCsvTipEnabled())
                {
                    mainActivity.showDialog(16);
                }
                else
                {
                    final Intent loadCsvIntent = new Intent(mainActivity,
                            AFileBrowser.class);
                    loadCsvIntent.putExtra("suffix", new String[] { "csv",
                            "csv" });
                    mainActivity.startActivityForResult(loadCsvIntent,
                            107);
                }
            }
                break;

            case R.id.main_more_backup:
                // The dialog is shown before the thread starts, and taskType 7 is written before
                // start so the thread sees it.
                mainActivity.dismissPopups();
                mainActivity.showDialog(20);
                mainActivity.taskType = 7;
                new Thread(mainActivity).start();
                break;

            case R.id.main_more_restore:
            {
                mainActivity.dismissPopups();
                // Restore picks a file ending in bak or BAK; the result comes back as request 108.
                final Intent restoreIntent = new Intent(mainActivity,
                        AFileBrowser.class);
                restoreIntent
                        .putExtra("suffix", new String[] { "bak", "BAK" });
                mainActivity.startActivityForResult(restoreIntent,
                        108);
            }
                break;

            case R.id.main_more_sms:
                mainActivity.dismissPopups();
                // Same recipients and error handling as the bulk SMS branch, but every popup is
                // closed first.
                try
                {
                    Uri smsUri = Uri.parse("smsto:"
                            + BizCardDatabase.getInstance(mainActivity)
                                    .getFieldValues(
                                            mainActivity.displayCards
                                                    .getCheckedIds()));
                    Intent smsIntent = new Intent(Intent.ACTION_SENDTO, smsUri);
                    mainActivity.startActivity(smsIntent);
                }
                catch (Exception e)
                {
                    Toast
                            .makeText(mainActivity,
                                    R.string.not_install_sms, Toast.LENGTH_SHORT)
                            .show();
                }
                break;

            case R.id.main_more_email:
                mainActivity.dismissPopups();
                try
                {
                    // Mail addresses come from getFieldValues over the checked ids; any failure in
                    // the lookup or launch, including no mail app, shows not_install_mail.
                    Uri mailUri = Uri.parse("mailto:"
                            + BizCardDatabase.getInstance(mainActivity)
                                    .getFieldValues(
                                            mainActivity.displayCards
                                                    .getCheckedIds()));
                    Intent mailIntent = new Intent(Intent.ACTION_SENDTO, mailUri);
                    mainActivity.startActivity(mailIntent);
                }
                catch (Exception e)
                {
                    Toast
                            .makeText(mainActivity,
                                    R.string.not_install_mail, Toast.LENGTH_SHORT)
                            .show();
                }
                break;

            case R.id.main_bizcard_icon: // 点击名片头像,进入头像界面
                // The view's tag is passed as bizId; String.valueOf turns a null tag into the text
                // "null" rather than throwing. The result comes back as request 101.
                mainActivity.dismissPopups();
                Intent imgIntent = new Intent(mainActivity, ABizcardImage.class);
                imgIntent.putExtra("bizId", String.valueOf(v.getTag()));
                mainActivity.startActivityForResult(imgIntent, 101);
                break;

            case R.id.main_mycard: // 点击我的名片,进入我的名片界面
                mainActivity.dismissPopups();
                // My card opens only outside edit mode; in edit mode the tap just closes popups.
                if (!mainActivity.editMode)
                {
                    Intent myCardIntent = new Intent(mainActivity, AMyCard.class);
                    mainActivity.startActivityForResult(myCardIntent,
                            109);
                }
                break;

            case R.id.main_corp_icon: // 点击公司logo时进入公司网站
            {
                mainActivity.dismissPopups();
                // Opens a fixed web address with ACTION_VIEW in whatever app handles it.
                Uri uri = Uri.parse("http://www.company.example");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mainActivity.startActivity(intent);
            }
                break;

            case R.id.main_search_edit: // 点击搜索输入框，显示输入光标
                mainActivity.dismissPopups();
                mainActivity.searchEdit.setCursorVisible(true);
                break;

            case R.id.main_search_edit_func: // 点击搜索栏自动加载的按钮，搜索栏回到初始状态点
                mainActivity.dismissPopups();
                // Setting empty text fires SearchTextWatcher.afterTextChanged, which runs
                // searchCards with the empty string and restores the search icon.
                mainActivity.searchEdit.setText("");
                break;

            case R.id.main_more: // 点击更多，显示或关闭更多菜单
                // Unlike most items, this toggles the more popup instead of closing popups first.
                mainActivity.toggleMorePopup();
                break;

            case R.id.main_bizcard_popup_btn_tel: // 打开名片详细信息中的电话
                // The tel, sms, email, web and address buttons show dialogs 9 to 13 and leave the
                // card popup open; DialogDismissListener closes these same dialogs for action
                // codes 1 to 5.
                mainActivity.showDialog(9);
                break;

            case R.id.main_bizcard_popup_btn_sms: // 打开名片详细信息中的短信
                mainActivity.showDialog(10);
                break;

            case R.id.main_bizcard_popup_btn_email: // 打开名片详细信息中的邮件
                mainActivity.showDialog(11);
                break;

            case R.id.main_bizcard_popup_btn_edit: // 打开名片详细信息中的编辑
            {
                // Like main_more_edit this uses request 102, so both edit paths return under one
                // result code; here the id comes from the button's tag and popups close after the
                // launch.
                final Intent editIntent = new Intent(mainActivity,
                        ABizcardEdit.class);
                editIntent.putExtra("bizId", String.valueOf(v.getTag()));
                mainActivity.startActivityForResult(editIntent,
                        102);
                mainActivity.dismissPopups();
            }
                break;

            case R.id.main_bizcard_popup_btn_web: // 打开名片详细信息中的网页
                mainActivity.showDialog(12);
                break;

            case R.id.main_bizcard_popup_btn_address: // 打开名片详细信息中的地址
                mainActivity.showDialog(13);
                break;

            case R.id.bcr_menu_management:
            {
                mainActivity.dismissPopups();
                // No component is named, so the system picks an app that shows a contact
                // directory.
                Intent nmpIntent = new Intent(Intent.ACTION_VIEW);
                nmpIntent.setType("vnd.android.cursor.dir/contact");
                mainActivity.startActivity(nmpIntent);
            }
                break;

            case R.id.bcr_menu_gallery:
            {
                mainActivity.dismissPopups();
                final Intent albumIntent = new Intent(mainActivity,
                        AGallery.class);
                albumIntent.putExtra("", true);
                mainActivity.startActivityForResult(albumIntent,
                        110);
            }
                break;

            case R.id.bcr_menu_image:
            {
                mainActivity.dismissPopups();
                // Settings.isSysCamera chooses between the system camera (request 112) and the
                // app's own ACamera (request 105).
                if (Settings.isSysCamera())
                {
                    Intent intent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra("android.intent.extra.screenOrientation", 0);
                    intent.putExtra("android.intent.extra.videoQuality", 50);
                    
                    // The file name is generated here and kept in mainActivity.imageName, and
                    // EXTRA_OUTPUT points the camera at that file in App.getPlateNumberDir(), so
                    // the picture's location is fixed before the camera starts.
                    mainActivity.imageName = FileUtil.newImageName();
                    File ft = new File(App.getPlateNumberDir(),mainActivity.imageName);
                    String s_t="path = "+mainActivity.imageName;
                    System.out.println(s_t);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(ft));
                    intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 1920000); // 返回的图片大小

                    mainActivity.startActivityForResult(intent,
                            112);
                }
                else
                {
                    final Intent cameraIntent = new Intent(mainActivity,
                            ACamera.class);
                    cameraIntent.putExtra("", true);
                    mainActivity.startActivityForResult(cameraIntent,
                            105);
                }
            }
                break;

            case R.id.bcr_menu_setting:
                mainActivity.dismissPopups();
                final Intent setIntent = new Intent(mainActivity, ASetting.class);
                mainActivity.startActivityForResult(setIntent,
                        104);
                break;

            case R.id.bcr_menu_about:
                mainActivity.dismissPopups();
                final Intent aboutIntent = new Intent(mainActivity,
                        AAbout.class);
                mainActivity.startActivity(aboutIntent);
                break;

            case R.id.bcr_menu_group:
                mainActivity.dismissPopups();
                // All checked ids go to AGroup as a string list extra; the result comes back as
                // request 106.
                if (mainActivity.displayCards.checkedCount > 0)
                {
                    final Intent groupIntent = new Intent(mainActivity,
                            AGroup.class);
                    groupIntent.putStringArrayListExtra("bizIds", mainActivity
                            .displayCards.getCheckedIds());
                    mainActivity.startActivityForResult(groupIntent,
                            106);
                }
                else
                {
                    Toast
                            .makeText(mainActivity,
                                    R.string.main_bizcard_unselected,
                                    Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.bcr_menu_all:
                mainActivity.dismissPopups();
                // Select all checks everything unless every displayed card is already checked, in
                // which case it unchecks all. Example: 3 of 5 checked gives 5; 5 of 5 gives 0. An
                // empty list counts as 0 of 0 and takes the uncheck path.
                if (mainActivity.displayCards.checkedCount != mainActivity
                        .displayCards.size())
                {
                    mainActivity.displayCards.checkAll();
                }
                else
                {
                    mainActivity.displayCards.uncheckAll();
                }
                // The adapter and hint are refreshed after either path so the rows and the shown
                // count agree.
                mainActivity.bizcardAdapter.notifyDataSetChanged();
                mainActivity.searchEdit.setHint(mainActivity
                        .getString(R.string.main_search_edit_hit_b, mainActivity
                                .displayCards.checkedCount));
                break;

            case R.id.bcr_menu_delete:
                mainActivity.dismissPopups();
                // Delete, export and share open dialogs 14, 24 and 17 only when at least one card
                // is checked.
                if (mainActivity.displayCards.checkedCount > 0)
                {
                    mainActivity.showDialog(14);
                }
                else
                {
                    Toast
                            .makeText(mainActivity,
                                    R.string.main_bizcard_unselected,
                                    Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.bcr_menu_export:
                mainActivity.dismissPopups();
                if (mainActivity.displayCards.checkedCount > 0)
                {
                    mainActivity.showDialog(24);
                }
                else
                {
                    Toast.makeText(mainActivity,
                            R.string.main_bizcard_unselected,
                            Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.bcr_menu_share:
                mainActivity.dismissPopups();
                if (mainActivity.displayCards.checkedCount > 0)
                {
                    mainActivity.showDialog(17);
                }
                else
                {
                    Toast.makeText(mainActivity,
                            R.string.main_bizcard_unselected,
                            Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
    }
}
