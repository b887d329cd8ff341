/*
 * Closes one of the card detail dialogs when an ActionListener reports an action code: codes 1 to
 * 5 dismiss dialog ids 9 to 13, the same ids MainMenuClickListener shows for the tel, sms, email,
 * web and address popup buttons.
 */
package com.fenvatia.android.bcr;

import com.fenvatia.android.bcr.camera.ActionListener;

// 按动作码关闭对应的对话框
final class DialogDismissListener implements ActionListener
{
	final AMain mainActivity; //Activity主对象
	DialogDismissListener(AMain mainActivity)
    {
        this.mainActivity = mainActivity;
    }
    
	@Override
	public void onAction(int actionCode)
    {
        // Codes outside 1 to 5 match no case and dismiss nothing.
        switch (actionCode)
        {
            case 1:
                mainActivity.dismissDialog(9);
                break;
            case 2:
                mainActivity.dismissDialog(10);
                break;
            case 3:
                mainActivity.dismissDialog(11);
                break;
            case 4:
                mainActivity.dismissDialog(12);
                break;
            case 5:
                mainActivity.dismissDialog(13);
                break;
        }
    }

}
