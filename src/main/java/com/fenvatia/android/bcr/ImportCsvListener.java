/*
 * Whatever button was pressed, opens AFileBrowser filtered by the csv suffix and waits for the
 * chosen file under request 107, the same launch MainMenuClickListener makes when the import tip
 * is off.
 */
package com.fenvatia.android.bcr;

import android.content.DialogInterface;
import android.content.Intent;

// 导入时提示对话框的按钮点击事件监听,用于展开文件选择窗口.
final class ImportCsvListener implements DialogInterface.OnClickListener
{
	final AMain mainActivity; //Activity主对象
	ImportCsvListener(AMain mainActivity)
    {
        this.mainActivity = mainActivity;
    }
    
	public void onClick(DialogInterface dialog, int which)
    {
        final Intent intent = new Intent(mainActivity, AFileBrowser.class);
        intent.putExtra("suffix", new String[] { "csv", "csv" });
        mainActivity.startActivityForResult(intent, 107);
    }
}
