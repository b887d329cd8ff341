/*
 * Holds one scanned business card as a flat list of typed items and turns it into other forms: a
 * row of ContentValues, a new raw contact in the Android contacts provider, a CSV row or file, and
 * a vCard 3.0 file. parseCsv reads files in the same CSV layout back into cards. The contact, CSV
 * and vCard paths each call groupEntriesByType() first, which sorts the items in entries into
 * per-type lists. They then read those lists and finish with clearLists(), which empties the lists
 * and sets them back to null. The per-type lists therefore hold data only during one of these
 * calls, and any code that reads them must run between those two calls.
 */
package com.fenvatia.android.bcr.relation;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.provider.ContactsContract;

import com.fenvatia.android.bcr.camera.FileUtil;
import com.fenvatia.android.bcr.camera.Settings;
import com.fenvatia.android.bcr.camera.StringCodec;
import com.fenvatia.android.bcr.base.App;
import com.fenvatia.android.bcr.base.LogHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public final class ContactCard {
   public String createDate;
   public String updateDate;
   public int type;
   public boolean checked;
   public int display;
   public String displayInfo2;
   public String displayInfo1;
   public String pinyin;
   public String imagePath;
   public byte[] icon;
   public boolean exported;
   public boolean syncVcardStatus;
   public boolean syncThumbStatus;
   public int syncVersion;
   public int visibleLevel;
   public int validFlag;
   public String pimUser;
   public String sourceId;
   public String displayInfo3;
   public String nickname;
   public String website;
   public String country;
   public String region;
   public String displayName;
   public String sortKeyDate;
   public long contactId;
   public String sortKeyName;
   public String note;
   public String sortKeyNamePinyin;
   public String sortKeyCopy;
   public String sortKeyCopyPinyin;
   public String filterString;
   public PinyinList entries;
   public PinyinList aliases;
   public PinyinList webFields;
   public PinyinList mailFields;
   public PinyinList events;
   public PinyinList callFields;
   public PinyinList smsFields;
   public PinyinList mapFields;
   /**
    * Per-type lists filled by groupEntriesByType() and set back to null by clearLists(). Outside
    * an export call they are null, so reading them directly throws NullPointerException.
    */
   public PinyinList names;
   public PinyinList jobTitles;
   public PinyinList phoneticNames;
   public PinyinList nicknames;
   public PinyinList titles;
   public PinyinList departments;
   public PinyinList organizations;
   public PinyinList addresses;
   public PinyinList postalCodes;
   public PinyinList streets;
   public PinyinList extras;
   public PinyinList cities;
   public PinyinList faxNumbers2;
   public PinyinList workPhones;
   public PinyinList homePhones;
   public PinyinList mobilePhones;
   public PinyinList faxes;
   public PinyinList otherFaxes;
   public PinyinList remarks;
   public PinyinList emails;
   public PinyinList webs;
   public PinyinList nicknames2;
   public PinyinList messengers;
   public PinyinList categories;
   public PinyinList birthdays;
   public PinyinList notes;
   public PinyinList sortNames;
   public PinyinList otherNotes;
   public PinyinList otherTitles;
   public PinyinList otherDepartments;

   /**
    * Stamps the card with the current time as "yyyy-MM-dd HH:mm:ss". updateDate starts equal to
    * createDate, and the other counters and flags start at zero or false.
    */
   public ContactCard() {
      this.createDate = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date());
      this.updateDate = this.createDate;
      this.checked = false;
      this.type = 0;
      this.display = 0;
      this.exported = false;
      this.syncVcardStatus = false;
      this.syncThumbStatus = false;
      this.syncVersion = 0;
      this.visibleLevel = 0;
      this.validFlag = 0;
      // Only entries and the seven lists after it are allocated here. The per-type lists stay null
      // until groupEntriesByType() runs.
      this.entries = new PinyinList();
      this.aliases = new PinyinList();
      this.webFields = new PinyinList();
      this.mailFields = new PinyinList();
      this.events = new PinyinList();
      this.callFields = new PinyinList();
      this.smsFields = new PinyinList();
      this.mapFields = new PinyinList();
      this.names = null;
      this.jobTitles = null;
      this.phoneticNames = null;
      this.nicknames = null;
      this.titles = null;
      this.departments = null;
      this.organizations = null;
      this.addresses = null;
      this.postalCodes = null;
      this.streets = null;
      this.extras = null;
      this.cities = null;
      this.faxNumbers2 = null;
      this.workPhones = null;
      this.homePhones = null;
      this.mobilePhones = null;
      this.faxes = null;
      this.otherFaxes = null;
      this.remarks = null;
      this.emails = null;
      this.webs = null;
      this.nicknames2 = null;
      this.messengers = null;
      this.categories = null;
      this.birthdays = null;
      this.notes = null;
      this.sortNames = null;
      this.otherNotes = null;
      this.otherTitles = null;
      this.otherDepartments = null;
      // The first ten characters are the "yyyy-MM-dd" part of the pattern, so cards sort by day
      // with the time of day left out.
      this.sortKeyDate = this.createDate.substring(0, 10);
   }

   /**
    * Returns the value at index, or "" when the list is too short, so fixed CSV columns can be
    * filled from lists of any length. For example, with two work phones, index 4 yields "". The
    * list must not be null.
    */
   private static String getContactItemValue(PinyinList list, int index) {
      String value;
      if(list.size() > index) {
         value = list.get(index).value;
      } else {
         value = "";
      }

      return value;
   }

   // Creates a raw contact (or clears the data of an existing one) and inserts the card's fields into it.
   private long insertRawContacts(Context context, long rawContactId) {
      long rawId;
      // -1 means no raw contact exists yet. One is inserted with no account and aggregation mode
      // 3, AGGREGATION_MODE_DISABLED, so the provider does not merge it with other contacts.
      if(rawContactId == -1L) {
         ArrayList<ContentProviderOperation> createOps = new ArrayList<ContentProviderOperation>();
         createOps.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI).withValue("account_type", null).withValue("account_name", null).withValue("aggregation_mode", Integer.valueOf(3)).build());
         ContentResolver resolver = context.getContentResolver();
         try {
            // The result URI of the single operation ends with the new row id, and its last path
            // segment is parsed into the raw contact id. Any failure, including a non-numeric
            // segment, returns -1 before any data row is built.
            rawId = Long.valueOf(resolver.applyBatch("com.android.contacts", createOps)[0].uri.getLastPathSegment()).longValue();
         } catch (Exception e) {
            return -1L;
         }
      } else {
         rawId = rawContactId;
         // For an existing raw contact, every data row is deleted first, so the inserts below
         // replace its fields instead of adding to them.
         context.getContentResolver().delete(ContactsContract.Data.CONTENT_URI, "raw_contact_id=?", new String[]{String.valueOf(rawId)});
      }

      ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
      // Must run before the per-type lists are read below, since they are null otherwise.
      // clearLists() at the end undoes it.
      groupEntriesByType();
      String displayName = "";

      // Each name is prefixed by a space, so the names "Ann" and "Lee" give " Ann Lee", with a
      // leading space.
      for(Iterator<ContactItem> iterator = this.names.iterator(); iterator.hasNext(); ) {
         ContactItem item = iterator.next();
         displayName = displayName + " " + item.value;
      }

      // One name row is always inserted, even with no names, and it holds the joined name and
      // imagePath.
      operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValue("raw_contact_id", Long.valueOf(rawId)).withValue("mimetype", "vnd.android.cursor.item/name").withValue("data1", displayName).withValue("data14", this.imagePath).build());
      // The organization row count is the longest of the company, title and department lists. For
      // example, 1 company and 3 titles give 3 rows.
      int organizationCount = this.organizations.size();
      if(organizationCount < this.titles.size()) {
         organizationCount = this.titles.size();
      }

      if(organizationCount < this.departments.size()) {
         organizationCount = this.departments.size();
      }

      String companyValue = null;
      String titleValue = null;
      String departmentValue = null;

      // When a list runs out, its variable keeps the last value read, so in that example rows 2
      // and 3 repeat the one company. A list that is empty from the start leaves null in its
      // column.
      for(int i = 0; i < organizationCount; ++i) {
         if(i < this.organizations.size()) {
            companyValue = this.organizations.get(i).value;
         }

         if(i < this.titles.size()) {
            titleValue = this.titles.get(i).value;
         }

         if(i < this.departments.size()) {
            departmentValue = this.departments.get(i).value;
         }

         operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValue("raw_contact_id", Long.valueOf(rawId)).withValue("mimetype", "vnd.android.cursor.item/organization").withValue("data1", companyValue).withValue("data4", titleValue).withValue("data5", departmentValue).withValue("data2", Integer.valueOf(1)).build());
      }

      // Address rows follow the same rule across four lists. groupEntriesByType() puts no items
      // into any of these four lists, so this loop adds no rows.
      int addressCount = this.addresses.size();
      if(addressCount < this.streets.size()) {
         addressCount = this.streets.size();
      }

      if(addressCount < this.cities.size()) {
         addressCount = this.cities.size();
      }

      if(addressCount < this.postalCodes.size()) {
         addressCount = this.postalCodes.size();
      }

      String addressValue = null;
      String streetValue = null;
      String cityValue = null;
      String postalCodeValue = null;

      for(int i = 0; i < addressCount; ++i) {
         if(i < this.addresses.size()) {
            addressValue = this.addresses.get(i).value;
         }

         if(i < this.streets.size()) {
            streetValue = this.streets.get(i).value;
         }

         if(i < this.cities.size()) {
            cityValue = this.cities.get(i).value;
         }

         if(i < this.postalCodes.size()) {
            postalCodeValue = this.postalCodes.get(i).value;
         }

         operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValue("raw_contact_id", Long.valueOf(rawId)).withValue("mimetype", "vnd.android.cursor.item/postal-address_v2").withValue("data4", addressValue).withValue("data7", streetValue).withValue("data10", cityValue).withValue("data9", postalCodeValue).withValue("data2", Integer.valueOf(2)).build());
      }

      // Each phone list adds one phone row per item, and data2 carries a type code fixed per list:
      // 2 for mobiles, 1 for home, 12 for work, and 7 and 4 for the two fax lists.
      for(Iterator<ContactItem> iterator = this.mobilePhones.iterator(); iterator.hasNext(); ) {
         ContactItem item = iterator.next();
         operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValue("raw_contact_id", Long.valueOf(rawId)).withValue("mimetype", "vnd.android.cursor.item/phone_v2").withValue("data2", Integer.valueOf(2)).withValue("data1", item.value).build());
      }

      for(Iterator<ContactItem> iterator = this.homePhones.iterator(); iterator.hasNext(); ) {
         ContactItem item = iterator.next();
         operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValue("raw_contact_id", Long.valueOf(rawId)).withValue("mimetype", "vnd.android.cursor.item/phone_v2").withValue("data2", Integer.valueOf(1)).withValue("data1", item.value).build());
      }

      for(Iterator<ContactItem> iterator = this.workPhones.iterator(); iterator.hasNext(); ) {
         ContactItem item = iterator.next();
         operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValue("raw_contact_id", Long.valueOf(rawId)).withValue("mimetype", "vnd.android.cursor.item/phone_v2").withValue("data2", Integer.valueOf(12)).withValue("data1", item.value).build());
      }

      for(Iterator<ContactItem> iterator = this.faxes.iterator(); iterator.hasNext(); ) {
         ContactItem item = iterator.next();
         operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValue("raw_contact_id", Long.valueOf(rawId)).withValue("mimetype", "vnd.android.cursor.item/phone_v2").withValue("data2", Integer.valueOf(7)).withValue("data1", item.value).build());
      }

      for(Iterator<ContactItem> iterator = this.otherFaxes.iterator(); iterator.hasNext(); ) {
         ContactItem item = iterator.next();
         operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValue("raw_contact_id", Long.valueOf(rawId)).withValue("mimetype", "vnd.android.cursor.item/phone_v2").withValue("data2", Integer.valueOf(4)).withValue("data1", item.value).build());
      }

      // The email and web lists both become email-type rows with codes 2 and 5.
      // groupEntriesByType() leaves both lists empty.
      for(Iterator<ContactItem> iterator = this.emails.iterator(); iterator.hasNext(); ) {
         ContactItem item = iterator.next();
         operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValue("raw_contact_id", Long.valueOf(rawId)).withValue("mimetype", "vnd.android.cursor.item/email_v2").withValue("data2", Integer.valueOf(2)).withValue("data1", item.value).build());
      }

      for(Iterator<ContactItem> iterator = this.webs.iterator(); iterator.hasNext(); ) {
         ContactItem item = iterator.next();
         operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValue("raw_contact_id", Long.valueOf(rawId)).withValue("mimetype", "vnd.android.cursor.item/email_v2").withValue("data2", Integer.valueOf(5)).withValue("data1", item.value).build());
      }

      // A photo row is added only when icon holds bytes; a null or empty icon adds none.
      if(this.icon != null && this.icon.length > 0) {
         operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValue("raw_contact_id", Long.valueOf(rawId)).withValue("mimetype", "vnd.android.cursor.item/photo").withValue("data15", this.icon).build());
      }

      // All data rows go in one batch. A failure is only logged, and the raw id is returned either
      // way.
      try {
         context.getContentResolver().applyBatch("com.android.contacts", operations);
      } catch (Exception e) {
         LogHelper.logError("", e);
      }

      // Sets the per-type lists back to null, so the next export starts again from entries.
      this.clearLists();
      return rawId;
   }

   /**
    * Checks that the first line equals the export header exactly, then reads each following row
    * back into a valid card: the name, phone, company, department and job title columns become
    * fields of the types groupEntriesByType() sorts them by. It returns null on a read error or any
    * other first line. Because it splits on "\n" alone, a header ending in "\r" does not match.
    */
   public static CardList parseCsv(String path) {
      CardList cardList = null;
      String text;
      try {
         text = FileUtil.readText(new File(path));
      } catch (IOException e) {
         LogHelper.logError("", e);
         return cardList;
      }

      // Empty text splits into one empty line, so lines[0] always exists and the header check
      // fails, returning null.
      String[] lines = text.split("\n");

      // The whole header is compared as one string, so the column order is fixed. This string is
      // identical to the first line exportCsv writes.
      if(lines[0].equals("Full name,Mobile 1,Mobile 2,Tel 1,Tel 2,Home Tel 1,Home Tel 2,Fax 1,Fax 2,Company 1,Company 2,Department 1,Department 2,Job Title 1,Job Title 2,Address 1,Address 2,Email 1,Email 2,Web 1,Web 2,Postcode 1,Postcode 2,Notes,*,Mobile 3,Mobile 4,Mobile 5,Tel 3,Tel 4,Tel 5,Home Tel 3,Home Tel 4,Home Tel 5,Fax 3,Fax 4,Fax 5,Company 3,Company 4,Company 5,Department 3,Department 4,Department 5,Job Title 3,Job Title 4,Job Title 5,Address 3,Address 4,Address 5,Email 3,Email 4,Email 5,Web 3,Web 4,Web 5,Postcode 3,Postcode 4,Postcode 5")) {
         cardList = new CardList();
         // Field type of each column after the name; 0 marks the columns no field type holds.
         int[] columnTypes = {7, 7, 6, 6, 8, 8, 9, 9, 2, 2, 3, 3, 5, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
               7, 7, 7, 6, 6, 6, 8, 8, 8, 9, 9, 9, 2, 2, 2, 3, 3, 3, 5, 5, 5};
         for(int row = 1; row < lines.length; ++row) {
            // Limit -1 keeps trailing empty columns, so a row ending in commas still splits into
            // its full count and the indexes stay aligned with the header.
            String[] columns = lines[row].split(",", -1);
            // A row whose name column is blank is skipped instead of becoming a nameless card.
            if(columns[0].trim().length() == 0) {
               continue;
            }
            ContactCard card = new ContactCard();
            card.validFlag = 1;
            card.entries.add(new ContactItem(1, columns[0].trim()));
            // Column i maps to columnTypes[i - 1], and the i <= length bound stops after column
            // 45, so Address 3 and the later columns are never read. For example, the row
            // "Ann,138,,010" gives a name item "Ann", a type 7 item "138" and a type 6 item "010",
            // while the empty column adds nothing.
            for(int i = 1; i < columns.length && i <= columnTypes.length; ++i) {
               if(columnTypes[i - 1] != 0 && columns[i].length() > 0) {
                  // Only the name is trimmed; other values keep their surrounding spaces.
                  card.entries.add(new ContactItem(columnTypes[i - 1], columns[i]));
               }
            }
            cardList.add(card);
         }
      }

      return cardList;
   }

   /**
    * Emits one property line per item: the prefix, the value and then CRLF. Items "A" and "B" with
    * the prefix "TITLE:" give "TITLE:A\r\nTITLE:B\r\n". A null or empty list gives "".
    */
   private static String getVCardLines(String prefix, PinyinList list) {
      if(list != null) {
         String lines = "";

         for(Iterator<ContactItem> iterator = list.iterator(); iterator.hasNext(); ) {
            ContactItem item = iterator.next();
            lines = lines + prefix + item.value + "\r\n";
         }

         return lines;
      }

      return "";
   }

   /**
    * Allocates fresh lists on every call, so calling it twice never doubles the items.
    */
   private void groupEntriesByType() {
      this.names = new PinyinList();
      this.jobTitles = new PinyinList();
      this.phoneticNames = new PinyinList();
      this.nicknames = new PinyinList();
      this.titles = new PinyinList();
      this.departments = new PinyinList();
      this.organizations = new PinyinList();
      this.addresses = new PinyinList();
      this.postalCodes = new PinyinList();
      this.streets = new PinyinList();
      this.extras = new PinyinList();
      this.cities = new PinyinList();
      this.faxNumbers2 = new PinyinList();
      this.workPhones = new PinyinList();
      this.homePhones = new PinyinList();
      this.mobilePhones = new PinyinList();
      this.faxes = new PinyinList();
      this.otherFaxes = new PinyinList();
      this.remarks = new PinyinList();
      this.emails = new PinyinList();
      this.webs = new PinyinList();
      this.nicknames2 = new PinyinList();
      this.messengers = new PinyinList();
      this.categories = new PinyinList();
      this.birthdays = new PinyinList();
      this.notes = new PinyinList();
      this.sortNames = new PinyinList();
      this.otherNotes = new PinyinList();
      this.otherTitles = new PinyinList();
      this.otherDepartments = new PinyinList();
      Iterator<ContactItem> iterator = this.entries.iterator();

      while(iterator.hasNext()) {
         ContactItem item = iterator.next();
         // Only types 1 to 9 are sorted: 1 names, 2 organizations, 3 departments, 4 nicknames, 5
         // titles, 6 work phones, 7 mobiles, 8 home phones and 9 faxes. Items of any other type
         // are left out, and the remaining lists stay empty.
         switch(item.type) {
         case 1:
            this.names.add(item);
            break;
         case 2:
            this.organizations.add(item);
            break;
         case 3:
            this.departments.add(item);
            break;
         case 4:
            this.nicknames.add(item);
            break;
         case 5:
            this.titles.add(item);
            break;
         case 6:
            this.workPhones.add(item);
            break;
         case 7:
            this.mobilePhones.add(item);
            break;
         case 8:
            this.homePhones.add(item);
            break;
         case 9:
            this.faxes.add(item);
         }
      }

   }

   /**
    * Needs a prior groupEntriesByType(); called while the lists are null, it throws
    * NullPointerException. Clearing these lists does not touch entries, which holds the same items
    * in its own list.
    */
   private void clearLists() {
      this.names.clear();
      this.jobTitles.clear();
      this.phoneticNames.clear();
      this.nicknames.clear();
      this.titles.clear();
      this.departments.clear();
      this.organizations.clear();
      this.addresses.clear();
      this.postalCodes.clear();
      this.streets.clear();
      this.extras.clear();
      this.cities.clear();
      this.faxNumbers2.clear();
      this.workPhones.clear();
      this.homePhones.clear();
      this.mobilePhones.clear();
      this.faxes.clear();
      this.otherFaxes.clear();
      this.remarks.clear();
      this.emails.clear();
      this.webs.clear();
      this.nicknames2.clear();
      this.messengers.clear();
      this.categories.clear();
      this.birthdays.clear();
      this.notes.clear();
      this.sortNames.clear();
      this.otherNotes.clear();
      this.otherTitles.clear();
      this.otherDepartments.clear();
      this.names = null;
      this.jobTitles = null;
      this.phoneticNames = null;
      this.nicknames = null;
      this.titles = null;
      this.departments = null;
      this.organizations = null;
      this.addresses = null;
      this.postalCodes = null;
      this.streets = null;
      this.extras = null;
      this.cities = null;
      this.faxNumbers2 = null;
      this.workPhones = null;
      this.homePhones = null;
      this.mobilePhones = null;
      this.faxes = null;
      this.otherFaxes = null;
      this.remarks = null;
      this.emails = null;
      this.webs = null;
      this.nicknames2 = null;
      this.messengers = null;
      this.categories = null;
      this.birthdays = null;
      this.notes = null;
      this.sortNames = null;
      this.otherNotes = null;
      this.otherTitles = null;
      this.otherDepartments = null;
   }

   /**
    * computePinyin() runs first, and the sort keys, display fields and filter string below are
    * read from entries after it.
    */
   public final ContentValues toContentValues() {
      this.entries.computePinyin();
      ContentValues values = new ContentValues();
      // The keys are upper-case column names, and the boolean flags are stored as Boolean values.
      values.put("TYPE", Integer.valueOf(this.type));
      values.put("DISPLAY", Integer.valueOf(this.display));
      values.put("CREATE_DATE", this.createDate);
      values.put("UPDATE_DATE", this.updateDate);
      values.put("IMAGE_PATH", this.imagePath);
      values.put("ICON", this.icon);
      values.put("EXPORTED", Boolean.valueOf(this.exported));
      values.put("SYNC_VCARD_STATUS", Boolean.valueOf(this.syncVcardStatus));
      values.put("SYNC_THUMB_STATUS", Boolean.valueOf(this.syncThumbStatus));
      values.put("SYNC_VERSION", Integer.valueOf(this.syncVersion));
      values.put("VISIBLE_LEVEL", Integer.valueOf(this.visibleLevel));
      values.put("IS_VALID", Integer.valueOf(this.validFlag));
      values.put("PIM_USER", this.pimUser);
      values.put("PINYIN", this.pinyin);
      values.put("SORT_KEY_DATE", this.sortKeyDate);
      values.put("SORT_KEY_NAME", this.entries.fullNameInitial());
      values.put("SORT_KEY_NAME_PINYIN", this.entries.fullNamePinyin);
      values.put("SORT_KEY_COPY", this.entries.telInitial());
      values.put("SORT_KEY_COPY_PINYIN", this.entries.telPinyin);
      values.put("DISPLAY_NAME", this.entries.fullName);
      values.put("DISPLAY_INFO_1", this.entries.mobileNumbers);
      values.put("DISPLAY_INFO_2", this.entries.telNumbers);
      values.put("DISPLAY_INFO_3", this.entries.companyNames);
      values.put("FILTER_STRING", this.entries.allPinyin);
      return values;
   }

   /**
    * Always creates a new raw contact and discards the id that insertRawContacts returns.
    */
   public final void saveToContacts(Context context) {
      insertRawContacts(context, -1L);
   }

   public final void writeCsv(FileOutputStream stream) throws IOException {
      // The row is built with tabs as separators, and they are turned into commas only at the end.
      groupEntriesByType();
      String noteText = "";
      Iterator<ContactItem> iterator = this.notes.iterator();

      while(iterator.hasNext()) {
         noteText = noteText + iterator.next().value + " ";
      }

      // Each name gets a leading space, for example " Ann Lee". parseCsv trims this back off.
      String nameText = "";
      iterator = this.names.iterator();

      while(iterator.hasNext()) {
         nameText = nameText + " " + iterator.next().value;
      }

      // The unlicensed row fills only the name and work phones 1 to 5, placed in the Tel 1 to Tel
      // 5 columns. The runs of tabs skip the other columns, place the "*" marker at column 24, and
      // continue on to Tel 3.
      String prefix = nameText + "\t\t\t";
      String line = prefix + getContactItemValue(this.workPhones, 0) + "\t";
      prefix = line + getContactItemValue(this.workPhones, 1) + "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t*\t\t\t\t";
      line = prefix + getContactItemValue(this.workPhones, 2) + "\t";
      line = line + getContactItemValue(this.workPhones, 3) + "\t";
      line = line + getContactItemValue(this.workPhones, 4) + "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t";
      String row = line;
      // With a device license, the row is rebuilt in header order: items 1 and 2 of each list,
      // then the notes, then "*", then items 3 to 5 of each list. This replaces the unlicensed
      // row.
      if(Settings.isLicensedToDevice()) {
         prefix = nameText + "\t" + getContactItemValue(this.mobilePhones, 0) + "\t";
         line = prefix + getContactItemValue(this.mobilePhones, 1) + "\t";
         line = line + getContactItemValue(this.workPhones, 0) + "\t";
         line = line + getContactItemValue(this.workPhones, 1) + "\t";
         line = line + getContactItemValue(this.homePhones, 0) + "\t";
         line = line + getContactItemValue(this.homePhones, 1) + "\t";
         line = line + getContactItemValue(this.faxes, 0) + "\t";
         line = line + getContactItemValue(this.faxes, 1) + "\t";
         line = line + getContactItemValue(this.organizations, 0) + "\t";
         line = line + getContactItemValue(this.organizations, 1) + "\t";
         line = line + getContactItemValue(this.departments, 0) + "\t";
         line = line + getContactItemValue(this.departments, 1) + "\t";
         line = line + getContactItemValue(this.titles, 0) + "\t";
         line = line + getContactItemValue(this.titles, 1) + "\t";
         line = line + getContactItemValue(this.addresses, 0) + "\t";
         line = line + getContactItemValue(this.addresses, 1) + "\t";
         line = line + getContactItemValue(this.emails, 0) + "\t";
         line = line + getContactItemValue(this.emails, 1) + "\t";
         line = line + getContactItemValue(this.webs, 0) + "\t";
         line = line + getContactItemValue(this.webs, 1) + "\t";
         line = line + getContactItemValue(this.postalCodes, 0) + "\t";
         line = line + getContactItemValue(this.postalCodes, 1) + "\t";
         // The notes are joined with a trailing space after each one. groupEntriesByType() leaves
         // the notes list empty, so this column is written empty.
         line = line + noteText + "\t";
         prefix = line + "*\t";
         line = prefix + getContactItemValue(this.mobilePhones, 2) + "\t";
         line = line + getContactItemValue(this.mobilePhones, 3) + "\t";
         line = line + getContactItemValue(this.mobilePhones, 4) + "\t";
         line = line + getContactItemValue(this.workPhones, 2) + "\t";
         line = line + getContactItemValue(this.workPhones, 3) + "\t";
         line = line + getContactItemValue(this.workPhones, 4) + "\t";
         line = line + getContactItemValue(this.homePhones, 2) + "\t";
         line = line + getContactItemValue(this.homePhones, 3) + "\t";
         line = line + getContactItemValue(this.homePhones, 4) + "\t";
         line = line + getContactItemValue(this.faxes, 2) + "\t";
         line = line + getContactItemValue(this.faxes, 3) + "\t";
         line = line + getContactItemValue(this.faxes, 4) + "\t";
         line = line + getContactItemValue(this.organizations, 2) + "\t";
         line = line + getContactItemValue(this.organizations, 3) + "\t";
         line = line + getContactItemValue(this.organizations, 4) + "\t";
         line = line + getContactItemValue(this.departments, 2) + "\t";
         line = line + getContactItemValue(this.departments, 3) + "\t";
         line = line + getContactItemValue(this.departments, 4) + "\t";
         line = line + getContactItemValue(this.titles, 2) + "\t";
         line = line + getContactItemValue(this.titles, 3) + "\t";
         line = line + getContactItemValue(this.titles, 4) + "\t";
         line = line + getContactItemValue(this.addresses, 2) + "\t";
         line = line + getContactItemValue(this.addresses, 3) + "\t";
         line = line + getContactItemValue(this.addresses, 4) + "\t";
         line = line + getContactItemValue(this.emails, 2) + "\t";
         line = line + getContactItemValue(this.emails, 3) + "\t";
         line = line + getContactItemValue(this.emails, 4) + "\t";
         line = line + getContactItemValue(this.webs, 2) + "\t";
         line = line + getContactItemValue(this.webs, 3) + "\t";
         line = line + getContactItemValue(this.webs, 4) + "\t";
         line = line + getContactItemValue(this.postalCodes, 2) + "\t";
         line = line + getContactItemValue(this.postalCodes, 3) + "\t";
         line = line + getContactItemValue(this.postalCodes, 4);
         row = line;
      }

      // The order matters: newlines and commas inside values become spaces first, so only the tab
      // separators turn into commas. A value like "Sales, East" therefore cannot split into two
      // columns.
      row = row.replaceAll("\n", " ").replaceAll(",", " ").replaceAll("\t", ",");
      this.clearLists();
      // One row ending in "\n", which matches the split that parseCsv uses.
      stream.write(StringCodec.toGbkBytes(row + "\n"));
   }

   public final String exportCsv() {
      // The timestamp in the name is precise to the second. Two exports within the same second get
      // the same name, and the second one overwrites the first.
      String fileName = "contacts" + (new SimpleDateFormat("yyMMddHHmmss")).format(new Date()) + ".csv";

      try {
         FileOutputStream stream = new FileOutputStream(App.externalStoragePath + "/" + fileName);
         // The header line is the same string parseCsv checks, so an exported file can be read
         // back. The file holds exactly one card row.
         stream.write(StringCodec.toGbkBytes("Full name,Mobile 1,Mobile 2,Tel 1,Tel 2,Home Tel 1,Home Tel 2,Fax 1,Fax 2,Company 1,Company 2,Department 1,Department 2,Job Title 1,Job Title 2,Address 1,Address 2,Email 1,Email 2,Web 1,Web 2,Postcode 1,Postcode 2,Notes,*,Mobile 3,Mobile 4,Mobile 5,Tel 3,Tel 4,Tel 5,Home Tel 3,Home Tel 4,Home Tel 5,Fax 3,Fax 4,Fax 5,Company 3,Company 4,Company 5,Department 3,Department 4,Department 5,Job Title 3,Job Title 4,Job Title 5,Address 3,Address 4,Address 5,Email 3,Email 4,Email 5,Web 3,Web 4,Web 5,Postcode 3,Postcode 4,Postcode 5" + "\n"));
         this.writeCsv(stream);
         stream.flush();
         stream.close();
      } catch (IOException e) {
         LogHelper.logError("", e);
         // Returning null tells the caller the file was not fully written.
         fileName = null;
      }

      return fileName;
   }

   public final void writeVCard(FileOutputStream stream) throws IOException {
      String organizationLines = "";
      String departmentText = "";
      String postalText = "";
      this.groupEntriesByType();
      // vCard 3.0 text is built with CRLF line ends.
      String card = "BEGIN:VCARD\r\nVERSION:3.0\r\n";
      // FN takes only the first name item, or "" when there is none. N is always written empty.
      String fullName = getContactItemValue(this.names, 0);
      card = card + "FN:" + fullName + "\r\n";
      card = card + "N:;;;;\r\n";
      card = card + getVCardLines("EMAIL;TYPE=INTERNET;TYPE=WORK:", this.emails);
      card = card + getVCardLines("TEL;TYPE=CELL:", this.mobilePhones);
      card = card + getVCardLines("TEL;TYPE=WORK:", this.workPhones);
      card = card + getVCardLines("TEL;TYPE=HOME:", this.homePhones);
      card = card + getVCardLines("TEL;TYPE=WORK;TYPE=FAX:", this.faxes);
      // Every non-empty postal code is joined with a leading comma, so "100000" and "200000" give
      // ",100000,200000". That same text is appended to each address line.
      Iterator<ContactItem> iterator = this.postalCodes.iterator();

      ContactItem item;
      while(iterator.hasNext()) {
         item = iterator.next();
         if(!"".equals(item.value)) {
            postalText = postalText + "," + item.value;
         }
      }

      String addressLines = "";
      iterator = this.addresses.iterator();

      while(iterator.hasNext()) {
         item = iterator.next();
         if(!"".equals(item.value)) {
            addressLines = addressLines + "ADR;TYPE=WORK:;" + item.value + postalText + ";;;;;" + "\r\n";
         }
      }

      // Each non-empty department is wrapped in parentheses, so "Sales" and "R&D" give
      // "(Sales)(R&D)". The whole text follows every ORG value.
      iterator = this.departments.iterator();

      while(iterator.hasNext()) {
         item = iterator.next();
         if(!"".equals(item.value)) {
            departmentText = departmentText + "(" + item.value;
            departmentText = departmentText + ")";
         }
      }

      iterator = this.organizations.iterator();

      while(iterator.hasNext()) {
         item = iterator.next();
         if(!"".equals(item.value)) {
            organizationLines = organizationLines + "ORG:" + item.value + departmentText + "\r\n";
         }
      }

      card = card + addressLines;
      card = card + organizationLines;
      card = card + getVCardLines("TITLE:", this.titles);
      card = card + getVCardLines("URL;TYPE=WORK:", this.webs);
      String noteText = "";
      iterator = this.notes.iterator();

      while(iterator.hasNext()) {
         item = iterator.next();
         if(!"".equals(item.value)) {
            noteText = noteText + item.value + " ";
         }
      }

      // The NOTE line is always written, even when there are no notes.
      card = card + "NOTE:" + noteText + "\r\n";
      card = card + "END:VCARD" + "\r\n";
      // Line ends are first turned into tabs, any stray "\n" inside a value is removed, and then
      // the tabs turn back into CRLF. A value containing a newline therefore cannot split a
      // property line.
      stream.write(card.replace("\r\n", "\t").replace("\n", "").replace("\t", "\r\n").getBytes("GBK"));
      this.clearLists();
   }

   public final String exportVCard() {
      // The file goes under App.getVCardDir() with a timestamped name. The method returns that
      // name, or null on any write error.
      String fileName = "ScanCard" + (new SimpleDateFormat("yyMMddHHmmss")).format(new Date()) + ".vcf";

      try {
         FileOutputStream stream = new FileOutputStream(App.getVCardDir() + "/" + fileName);
         this.writeVCard(stream);
         stream.flush();
         stream.close();
      } catch (UnsupportedEncodingException e) {
         LogHelper.logError("exportVCard", e);
         fileName = null;
      } catch (IOException e) {
         LogHelper.logError("exportVCard", e);
         fileName = null;
      }

      return fileName;
   }
}
