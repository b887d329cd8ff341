/*
 * Handles the share dialog: choice 0 sends the checked cards' images to another app, and any other
 * choice shows dialog 23 and starts background task 9 on a new thread.
 */
package com.fenvatia.android.bcr;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import mellerel.plate.number.R;

import java.util.ArrayList;

// 选择分享方式的事件监听.
final class ShareChoiceListener implements DialogInterface.OnClickListener
{
	final AMain mainActivity; //Activity主对象
	ShareChoiceListener(AMain mainActivity)
    {
        this.mainActivity = mainActivity;
    }
	public final void onClick(DialogInterface dialog, int which)
    {        
        if(which==0){ //分享到第三方
            ArrayList<Uri> imageUris = mainActivity.displayCards.getCheckedImageUris();
            if (imageUris.size() > 0)
            {
                // One image needs ACTION_SEND with a single EXTRA_STREAM, so the multiple-send
                // intent made first is replaced; two or more go as a list under
                // ACTION_SEND_MULTIPLE. Both are typed image/jpeg.
                Intent sendIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                if (imageUris.size() == 1)
                {
                    sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_STREAM, imageUris.get(0));
                }
                else
                {
                    sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
                            imageUris);
                }
                sendIntent.setType("image/jpeg");
                mainActivity.startActivity(sendIntent);
            }
            else
            {
                // When getCheckedImageUris returns an empty list, nothing is sent and only a toast
                // is shown.
                Toast
                    .makeText(mainActivity, R.string.bizcard_share_no_image,
                            Toast.LENGTH_SHORT).show();
            }
		}else{
			mainActivity.showDialog(23);
	        mainActivity.taskType = 9;
	        new Thread(mainActivity).start();
		}
    }

}
