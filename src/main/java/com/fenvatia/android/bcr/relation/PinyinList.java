/*
 * Builds search strings for one contact from its fields. computePinyin turns each value into
 * pinyin and appends it to joined strings by field type: 1 name, 2 mobile, 3 telephone, 4 company.
 */
package com.fenvatia.android.bcr.relation;

import com.fenvatia.android.bcr.base.LogHelper;
import com.fenvatia.android.bcr.camera.PinyinInitials;

import java.util.ArrayList;

public final class PinyinList extends ArrayList<ContactItem> {
	public String fullName = "";
	public String mobileNumbers = "";
	public String telNumbers = "";
	public String companyNames = "";
	public String fullNamePinyin = "";
	public String telPinyin = "";
	public String allPinyin = "";
	
	/**
	 * Every field is appended to, never reset, so a second call duplicates the text. For example,
	 * name items "A" and "B" give fullName "A B" after the trim.
	 */
	public void computePinyin() {
		long start = System.currentTimeMillis();
		
		for (ContactItem item : this) {
			
			item.pinyin = PinyinInitials.toPinyin(item.value, "");
			switch (item.type) {
			case 1:
				this.fullName += item.value + " ";
				this.fullNamePinyin += " " + item.pinyin;
				// For names, allPinyin also gets the joined pinyin initials, so searching by
				// initials matches.
				this.allPinyin += " " + PinyinInitials.join(PinyinInitials.initials(item.value)) + " ";
				break;
			case 2:
				this.mobileNumbers += item.value + " ";
				break;
			case 3:
				this.telNumbers += item.value + " ";
				this.telPinyin += " " + item.pinyin;
				break;
			case 4:
				this.companyNames += item.value + " ";
				break;
			}
			
			// Every item, whatever its type, adds its raw value and its pinyin to allPinyin.
			this.allPinyin += " " + item.value;
			this.allPinyin += " " + item.pinyin;
		}
		
		this.fullName = this.fullName.trim();
		this.mobileNumbers = this.mobileNumbers.trim();
		this.telNumbers = this.telNumbers.trim();
		this.companyNames = this.companyNames.trim();
		this.fullNamePinyin = this.fullNamePinyin.trim();
		this.telPinyin = this.telPinyin.trim();
		this.allPinyin = this.allPinyin.trim();
		LogHelper.logError("耗时："+(System.currentTimeMillis() - start));
	}
	
	public String fullNameInitial() {
		// Reads the computed fullName, so it gives an empty string until computePinyin has run.
		return fullName.length() > 0 ? fullName.substring(0, 1) : "";
	}
	
	public String telInitial() {
		return telNumbers.length() > 0 ? telNumbers.substring(0, 1) : "";
	}
	
	public boolean hasFullName() {
		for (ContactItem item : this) {
			// Checks the items directly rather than fullName, so it works before computePinyin. A
			// null value still counts as a name.
			if (item.type == 1 && !"".equals(item.value)) {
				return true;
			}
		}
		
		return false;		
	}
}
