package com.fenvatia.android.bcr.camera;

/**
 * interface used to notify activity when one of fields has been clicked
 */
public interface ActionListener 
{
	/**
	 * notify that one filed has been clicked
	 * @param actionId, 1: Call audio, 2: SMS, 3: mailbox, 4: Web Page, 5: Map
	 */
	public void onAction(int actionId);
}
