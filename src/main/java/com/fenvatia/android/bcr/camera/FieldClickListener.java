/*
 * Handles taps in a field row: a tap on the row view reads the ContactItem at the position in the
 * view's tag and, by the adapter's layoutMode, reports the action to the adapter's ActionListener
 * and starts a dial, SMS, mail, browser or map intent with the item's value, showing a toast if no
 * app handles it. A tap on the OK button clears the adapter's selection. After each row tap,
 * launched or not, touchCardUpdateDate is called for the item's card.
 */
package com.fenvatia.android.bcr.camera;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.fenvatia.android.bcr.base.LogHelper;
import com.fenvatia.android.bcr.relation.ContactItem;

import mellerel.plate.number.R;

//字段表视图单击事件监听器
final class FieldClickListener implements View.OnClickListener 
{
	final FieldAdapter adapter;
	
	FieldClickListener(FieldAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.field_adapter_view:
			LogHelper.logError("FieldAdapter --> mLsnOnClick");
			//Respective field information capture
			int pos = (Integer) v.getTag();
			ContactItem item = adapter.fields.get(pos);
			try
			{
				// 1: call audio, 2: SMS, 3: mailbox, 4: Web page 5: Map
				switch (adapter.layoutMode) 
				{
				// In every mode the listener is told before the intent starts, so it is notified
				// even when no app can handle the intent and the toast shows instead.
				case 1:
					adapter.listener.onAction(1); 
					try 
					{
						// ACTION_CALL places the call directly to the tel: number.
						Intent in = new Intent("android.intent.action.CALL");
						in.setData(Uri.parse("tel:" + item.value));
						adapter.context.startActivity(in);					
					} 
					catch (ActivityNotFoundException e)
					{  
						//App not find for dialing
						Toast.makeText(adapter.context, R.string.not_install_phone, Toast.LENGTH_SHORT).show(); 
					}
					break;
				case 2:
					adapter.listener.onAction(2);
					try 
					{
						Intent in = new Intent("android.intent.action.SENDTO");
						in.setData(Uri.parse("smsto:" + item.value));
						adapter.context.startActivity(in);
					} 
					catch (ActivityNotFoundException e) 
					{
						//App not find for sending the SMS
						Toast.makeText(adapter.context, R.string.not_install_sms, Toast.LENGTH_SHORT).show(); 
					}
					break;
				case 3:
					adapter.listener.onAction(3); 
					try 
					{
						Intent in = new Intent("android.intent.action.SENDTO");
						in.setData(Uri.parse("mailto:" + item.value));
						adapter.context.startActivity(in);
					}
					catch (ActivityNotFoundException e)
					{
						//App not find for Mail
						Toast.makeText(adapter.context, R.string.not_install_mail, Toast.LENGTH_SHORT).show(); 
					}
					break;
				case 4:
					adapter.listener.onAction(4); 
					try 
					{               
						Intent in = new Intent("android.intent.action.VIEW");
						String uri = item.value;                
						if ((uri.startsWith("http://") == false) && (uri.startsWith("https://") == false)) 
						{       
							//according to the user input using Baidu search
							in.setData(Uri.parse("http://www.baidu.com/s?wd=" + uri));
						} 
						else
						{
							in.setData(Uri.parse(uri));
						}
						adapter.context.startActivity(in); 
					}
					catch (ActivityNotFoundException e)
					{
						//App not find for browsing
						Toast.makeText(adapter.context, R.string.not_install_browser, Toast.LENGTH_SHORT).show();  
					}
					break;
				case 5:
					//Show the address on the map
					adapter.listener.onAction(5);
					try 
					{
						Uri uri = Uri.parse("http://ditu.google.cn/maps?q=" + item.value);
						Intent in = new Intent("android.intent.action.VIEW", uri);  
						adapter.context.startActivity(in);
					}
					catch (android.content.ActivityNotFoundException ex)
					{
						//If you do not have a map program to prompt in
						Toast.makeText(adapter.context, R.string.not_install_map, Toast.LENGTH_SHORT).show();  
					}
					break;
				}
			}
			catch (ActivityNotFoundException e)
			{
				LogHelper.logError("", e);
			}
			finally
			{
				// Runs for every mode, including a layoutMode outside 1 to 5 that launches nothing
				// and notifies no listener.
				BizCardDatabase.getInstance(adapter.context).touchCardUpdateDate(item.bizId);
			}
			break;
		case R.id.field_adapter_ok:
			// The OK button only clears the selection; it starts no intent and touches no card.
			adapter.clearSelection();
			break;
		}
	}

}
