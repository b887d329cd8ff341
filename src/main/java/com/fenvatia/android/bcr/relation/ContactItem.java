/*
 * Holds one contact field of a business card (its type, text, pinyin form, sort key and validity)
 * and turns it into ContentValues for a database row. rowId is not written to the ContentValues,
 * so the row id is not part of the stored values.
 */
package com.fenvatia.android.bcr.relation;

import android.content.ContentValues;

/**
 * 单个属性字段
 */
public final class ContactItem {
	/**
	 * 与名片联系信息对应的数据库记录的ID
	 */
	public long rowId;    
	
	/**
	 * 与名片联系信息对应的名片的ID
	 */
	public long bizId;    
	/**
	 *  名片联系信息的类型
	 */

	public int type;
	
	/**
	 * 名片联系信息的实际内容
	 */
	public String value;
	
	/**
	 * 名片联系信息根据拼音转换的内容
	 */
	public String pinyin;
	
	/**
	 * 自动排序时依据的字段值
	 */
	public int sortKey;
	
	/**
	 * 表示该联系信息记录是否有效
	 */
	public int valid;	
	
	public String imagePath;
	
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("BIZ_ID", this.bizId);
		values.put("TYPE", this.type);	
		values.put("VALUE", this.value);	
		values.put("PINYIN", this.pinyin);	
		values.put("SORT_KEY", this.sortKey);
		values.put("IS_VALID", this.valid);
		values.put("IMAGE_PATH", this.imagePath);
		return values;
	}	
	
	public ContactItem() {
		this.pinyin = "";
		// Integer.MIN_VALUE is kept only by items made with this constructor. The (type, value)
		// constructor resets it to 0.
		this.sortKey = Integer.MIN_VALUE;
		this.valid = 1;
	}

	public ContactItem(int type, String value) {
		this();
		this.type = type;
		this.value = value;
		this.sortKey = 0;
	}
}
