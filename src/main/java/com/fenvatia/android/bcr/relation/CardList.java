/*
 * Keeps a list of contact cards with a per-card checked flag and a running count of checked cards,
 * for selecting cards in bulk. Actions on the selection act either on every card or only on
 * checked ones. Before writing a card, each action loads the card's fields from the card database,
 * then saves the card to the system contacts or appends it to a CSV or vCard file. Export file
 * names carry a timestamp, and null is returned on an I/O failure.
 */
package com.fenvatia.android.bcr.relation;

import android.content.Context;
import android.net.Uri;

import com.fenvatia.android.bcr.base.App;
import com.fenvatia.android.bcr.base.LogHelper;
import com.fenvatia.android.bcr.camera.BizCardDatabase;
import com.fenvatia.android.bcr.camera.StringCodec;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class CardList extends ArrayList<ContactCard> {
	
	/**
	 * The list does not recount this field. It moves by one on each setChecked call, is set
	 * outright by checkAll and uncheckAll, and drops by one for each card that removeChecked
	 * removes.
	 */
	public int checkedCount = 0;
	
	public void setChecked(int index, boolean value) {
		// An index past the end is ignored, leaving both the card flags and the counter unchanged.
		if (this.size() > index) {
			this.get(index).checked = value;
			
			// The count changes on every call whether or not the card's flag changed, so it stays
			// accurate only when each call actually flips a card.
			if (value) {
				checkedCount++;
			} else {
				if (checkedCount > 0) {
					checkedCount--;
				}
			}			
		}
	}
	
	public boolean isChecked(int index) {
		// Unlike setChecked, this has no bounds check, so an index past the end throws from
		// ArrayList.get.
		return this.get(index).checked;
	}	

	public void checkAll() {
		for (ContactCard card : this) {
			card.checked = true;
		}
		
		this.checkedCount = this.size();
	}
	
	public void uncheckAll() {
		for (ContactCard card : this) {
			card.checked = false;
		}
		this.checkedCount = 0;
	}
	
	public ArrayList<String> getCheckedIds() {
		ArrayList<String> array = new ArrayList<String>();		
		for (ContactCard card : this) {
			if (card.checked) {
				array.add(card.contactId+"");
			}
		}
		
		return array;
	}
	
	public ArrayList<Uri> getCheckedImageUris() {
		ArrayList<Uri> array = new ArrayList<Uri>();		
		for (ContactCard card : this) {
			if (card.checked && card.imagePath != null) {
				File file = new File(card.imagePath);
				if (file.exists()) {
					array.add(Uri.fromFile(file));
				}
			}
		}
		
		return array;
	}

	public void removeChecked() {
        // Walks backwards so that removing an element does not shift the indices of cards still to
        // be visited.
        for (int i = this.size() - 1; i >= 0; i--) {
            ContactCard card = this.get(i);
            if (card.checked) {
            	this.remove(i);
            	checkedCount--;
            }
        }		
	}
	
	/**
	 * 将名片保存到通讯录
	 * @param scope 1:保存所有名片；2:只保存选中的名片
	 */
	public void prepareContacts(Context context, int scope) {
		for (ContactCard card : this) {
			// Any scope other than 1 or 2 matches no card, so nothing is saved.
			if (scope == 1   
					|| (scope == 2 && card.checked)) {
				// The card's fields are loaded just before saving, so the card's fields are taken
				// from the database at the time of saving.
				card.entries = BizCardDatabase.getInstance(context).getFieldsForCard(card.contactId);
				card.saveToContacts(context);
			}
		}		
	}
	
	/**
	 * 将名片导出为csv格式
	 * @param scope 1:导出所有名片；2:只导出选中的名片
	 * @return 生成的文件名，失败时为null
	 */
	public String exportCsv(Context context, int scope) {
    	SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyMMddHHmmss");		
    	// For example, an export at 14:30:05 on 2 March 2024 is named contacts240302143005.csv.
    	String name = "contacts" + simpleDateFormat.format(new Date()) + ".csv";

        try {
            FileOutputStream fos = new FileOutputStream(App.externalStoragePath + "/" + name);
            String headerString = "Full name,Mobile 1,Mobile 2,Tel 1,Tel 2,Home Tel 1,Home Tel 2,Fax 1,Fax 2,Company 1,Company 2,Department 1,Department 2,Job Title 1,Job Title 2,Address 1,Address 2,Email 1,Email 2,Web 1,Web 2,Postcode 1,Postcode 2,Notes,*,Mobile 3,Mobile 4,Mobile 5,Tel 3,Tel 4,Tel 5,Home Tel 3,Home Tel 4,Home Tel 5,Fax 3,Fax 4,Fax 5,Company 3,Company 4,Company 5,Department 3,Department 4,Department 5,Job Title 3,Job Title 4,Job Title 5,Address 3,Address 4,Address 5,Email 3,Email 4,Email 5,Web 3,Web 4,Web 5,Postcode 3,Postcode 4,Postcode 5"; 
            // The header and the rows are encoded as GBK, so readers must use that encoding.
            fos.write(StringCodec.toGbkBytes(headerString + "\n"));
            for (ContactCard card : this) {
            	if (scope == 1 
            			|| (scope == 2 && card.checked)) {
                	card.entries = BizCardDatabase.getInstance(context).getFieldsForCard(card.contactId);
                	card.writeCsv(fos);
            	}
            }
            fos.flush();
            fos.close();
        } catch (IOException e) {
        	LogHelper.logError("", e);
        	// Returning null tells the caller the export failed. A partly written file may still
        	// be left on external storage.
        	name = null;
        }
        
		return name;
	}
	
	/**
	 * 将选中的名片导出为vCard格式
	 * @return 生成的文件名，失败时为null
	 */
	public String exportVCard(Context context) {
		
		// mkdir creates only this last directory level.
		File file = new File(App.externalStoragePath + "/mellerel/vCard");
		if(!file.exists()) {
			file.mkdir();
		}
		
    	SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyMMddHHmmss");		
    	// The name uses the same yyMMddHHmmss stamp as exportCsv, prefixed with ScanCard.
    	String name = "ScanCard" + simpleDateFormat.format(new Date()) + ".vcf";

        try {
            FileOutputStream fos = new FileOutputStream(App.externalStoragePath + "/mellerel/vCard/" + name);
            
            for (ContactCard card : this) {
            	// This export takes no scope, so only checked cards are written. With none
            	// checked, the file is created but left empty.
            	if (card.checked) {
                	card.entries = BizCardDatabase.getInstance(context).getFieldsForCard(card.contactId);
                	card.writeVCard(fos);
            	}
            }
            fos.flush();
            fos.close();
        } catch (UnsupportedEncodingException e) {
        	LogHelper.logError("exportVCard",e);
        	name = null;
        } catch (IOException e1) {
        	LogHelper.logError("exportVCard",e1);
        	name = null;
		}

		return name;
	}

	public int checkedIndex = -1;
}
