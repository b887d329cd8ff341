/*
 * Holds one string value with a flag for whether it is selected.
 */
package com.fenvatia.android.bcr.relation;

public final class SelectionItem {
	public boolean selected = false;	 
	public String value;
}
