/*
 * Stores scanned business cards in SQLite, using four tables: cards, their fields, groups, and
 * card-to-group links. One shared helper object comes from getInstance. Each public method opens a
 * readable or writable database and queries or writes. Cursors are turned into CardList, GroupList
 * or PinyinList by the private to* helpers, and most methods call close() before returning.
 * Ordinary cards have TYPE 0 and self cards TYPE 1. Groups and links are hidden by setting
 * IS_VALID to 0, while cards can be either deleted or restored through IS_VALID. Numeric sort
 * codes become ORDER BY clauses through sortOrder.
 */
package com.fenvatia.android.bcr.camera;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenvatia.android.bcr.relation.BizcardGroupLink;
import com.fenvatia.android.bcr.relation.CardList;
import com.fenvatia.android.bcr.relation.ContactCard;
import com.fenvatia.android.bcr.relation.ContactItem;
import com.fenvatia.android.bcr.relation.GroupItem;
import com.fenvatia.android.bcr.relation.GroupList;
import com.fenvatia.android.bcr.relation.PinyinList;

import mellerel.plate.number.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class BizCardDatabase extends SQLiteOpenHelper {
	/**
	 * Each method reassigns this handle before using it, so it carries nothing from one call to
	 * the next.
	 */
	private SQLiteDatabase mWriteDb;
	private SQLiteDatabase mReadDb;

	/**
	 * Used to read the built-in group names from string resources in toGroup and
	 * listGroupsWithDefaults.
	 */
	private Context mContext;

	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static BizCardDatabase sInstance;
	private static final String DB_NAME = "bcr.db2";
	/**
	 * SQLiteOpenHelper runs onUpgrade when an existing database was created with a lower version
	 * than this.
	 */
	private static final int DB_VERSION = 1000020010;

	private BizCardDatabase(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.mContext = context;
	}

	/**
	 * Only the context from the first call is kept; later calls ignore their argument.
	 */
	public static BizCardDatabase getInstance(Context context) {
		if (null == sInstance) {
			sInstance = new BizCardDatabase(context);
		}
		return sInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Creating all four tables in one transaction means a failure leaves none of them
		// half-built.
		db.beginTransaction();
		// Column order matters: toCard reads columns 0 to 25 by position, and SELECT * queries
		// return them in this order.
		db.execSQL("CREATE  TABLE  IF NOT EXISTS t_bizcard"
				+ " ('_ID' INTEGER PRIMARY KEY  AUTOINCREMENT "
				+ " NOT NULL UNIQUE  DEFAULT 1, "
				+ "'TYPE'\t\t\t\t\tINTEGER DEFAULT 0, "
				+ "'DISPLAY'\t\t\t\tINTEGER DEFAULT 0, "
				+ "'CREATE_DATE'\t\t\tVARCHAR, "
				+ "'UPDATE_DATE'\t\t\tVARCHAR, "
				+ "'IMAGE_PATH' \t\t\tVARCHAR, "
				+ "'ICON' \t\t\t\tBLOB, "
				+ "'EXPORTED' \t\t\tINTEGER DEFAULT 0, "
				+ "'SYNC_VCARD_STATUS'\tINTEGER DEFAULT 0, "
				+ "'SYNC_THUMB_STATUS'\tINTEGER DEFAULT 0, "
				+ "'SYNC_VERSION' \t\tINTEGER DEFAULT 0, "
				+ "'VISIBLE_LEVEL'\t\tINTEGER DEFAULT 0, "
				+ "'IS_VALID' \t\t\tINTEGER DEFAULT 1, "
				+ "'PIM_USER' \t\t\tVARCHAR,"
				+ "'NOTE'\t\t\t\t\tVARCHAR,"
				+ "'PINYIN' \t\t\t\tVARCHAR,"
				+ "'SORT_KEY_DATE' \t\tVARCHAR,"
				+ "'SORT_KEY_NAME' \t\tVARCHAR,"
				+ "'SORT_KEY_NAME_PINYIN' VARCHAR,"
				+ "'SORT_KEY_COPY' \t\tVARCHAR,"
				+ "'SORT_KEY_COPY_PINYIN' VARCHAR,"
				+ "'DISPLAY_NAME' \t\tVARCHAR,"
				+ "'DISPLAY_INFO_1' \t\tVARCHAR,"
				+ "'DISPLAY_INFO_2' \t\tVARCHAR,"
				+ "'DISPLAY_INFO_3' \t\tVARCHAR,"
				+ "'FILTER_STRING' \t\tVARCHAR )");
		
		// The order here matches toField's positions 0 to 7, with IMAGE_PATH last.
		db.execSQL("CREATE  TABLE  IF NOT EXISTS t_field"
				+ " ('_ID' INTEGER PRIMARY KEY  AUTOINCREMENT "
				+ " NOT NULL UNIQUE  DEFAULT 1, "
				+ "'BIZ_ID'\t\t\t\tINTEGER, "
				+ "'TYPE' \t\t\t\tINTEGER, "
				+ "'VALUE'\t\t\t\tVARCHAR, "
				+ "'PINYIN'\t\t\t\tVARCHAR, "
				+ "'SORT_KEY'\t\t\t\tINTEGER DEFAULT 0, "
				+ "'IS_VALID' \t\t\tINTEGER DEFAULT 1, "
				+ "'IMAGE_PATH'\t\t\tVARCHAR )");
		
		// toGroup reads _ID, NAME, SORT_KEY and IS_VALID by position 0 to 3.
		db.execSQL("CREATE TABLE IF NOT EXISTS t_group"
				+ " (_ID INTEGER PRIMARY KEY  AUTOINCREMENT "
				+ " NOT NULL  DEFAULT 1, "
				+ "NAME \t\t\tVARCHAR, "
				+ "SORT_KEY \t\tINTEGER DEFAULT 1, "
				+ "IS_VALID \t\tINTEGER DEFAULT 1 )");
		
		// A link row ties one card to one group; its IS_VALID lets a link be switched off and
		// later revived by an update instead of a second insert.
		db.execSQL("CREATE TABLE IF NOT EXISTS t_biz_group"
				+ " (_ID INTEGER PRIMARY KEY  AUTOINCREMENT "
				+ " NOT NULL  DEFAULT 1, "
				+ "BIZCARD_ID \tINTEGER NOT NULL  DEFAULT 1, "
				+ "GROUP_ID \t\tINTEGER NOT NULL  DEFAULT 1, "
				+ "IS_VALID \t\tINTEGER DEFAULT 1 )");
		db.setTransactionSuccessful();
		db.endTransaction();

		// Seeds the built-in groups with fixed ids 0 to 4. Custom groups then get AUTOINCREMENT
		// ids above 4, which the queries use ("_id > 4"). toGroup replaces the stored names of ids
		// 0 to 3 with resource strings.
		db.beginTransaction();
		db.execSQL("INSERT INTO 't_group' VALUES(0,'所有', 0, 1);");
		// 2147483646 is Integer.MAX_VALUE - 1, so in SORT_KEY ASC order this group comes after
		// custom groups with smaller keys. Group 4 uses MAX_VALUE and sorts last.
		db.execSQL("INSERT INTO 't_group' VALUES(1,'未分组', 2147483646, 1);"); 
		db.execSQL("INSERT INTO 't_group' VALUES(2,'常用', 0, 1);"); 
		db.execSQL("INSERT INTO 't_group' VALUES(3,'最近', 0, 1);"); 
		db.execSQL("INSERT INTO 't_group' VALUES(4, NULL, 2147483647, 1);"); 
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * Runs the same steps whatever oldVersion is, so every step must be harmless to repeat.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		ContentValues cv = new ContentValues();
		// Every field row gets the same maximum SORT_KEY, so after an upgrade getFieldsForCard's
		// order falls back to TYPE ASC.
		cv.put("SORT_KEY", Integer.MAX_VALUE);
		db.update("t_field", cv, null, null);
		
		// ADD COLUMN fails if IMAGE_PATH already exists. The exception is ignored so the group
		// updates below still run.
		try {
			db.execSQL("ALTER TABLE 't_field' ADD COLUMN 'IMAGE_PATH' VARCHAR");
		} catch (SQLiteException e) {
		}
		
		cv.clear();
		// Matches the key that onCreate seeds for group 1.
		cv.put("SORT_KEY", Integer.MAX_VALUE-1);
		db.update("t_group", cv, "_ID = 1", null);
		
		cv.clear();
		cv.put("NAME", "常用");
		db.update("t_group", cv, "_ID = 2" , null);
		
		cv.clear();
		cv.put("NAME", "最近");
		db.update("t_group", cv, "_ID = 3" , null);
	}

	/**
	 * Returns valid ordinary cards. toCardList already closes the cursor, so the isClosed check
	 * skips a second close.
	 */
	public CardList listCards(int sortType) {
		CardList res = null;
		mReadDb = getReadableDatabase();
		Cursor c = mReadDb.query("t_bizcard", null,
				"IS_VALID = 1 AND TYPE = 0",
				null, null, null, sortOrder(sortType));
		res = toCardList(c);
		if(c != null && !c.isClosed())
			c.close();
		close();
		return res;
	}

	/**
	 * Returns at most 50 cards. The limit rides on the ORDER BY text. Sort codes 3 and 4 order by
	 * UPDATE_DATE rather than the CREATE_DATE that sortOrder uses. For example, sortType 1 gives
	 * "SORT_KEY_NAME_PINYIN ASC limit 0, 50".
	 */
	public CardList listRecentCards(int sortType) {
		CardList res = null;
		String orderByClause;
		mReadDb = getReadableDatabase();
		switch (sortType) {
			case 4:
				orderByClause = "UPDATE_DATE DESC limit 0, 50";
				break;
			case 3:
				orderByClause = "UPDATE_DATE ASC limit 0, 50";
				break;
			default:
				orderByClause = sortOrder(sortType) + " limit 0, 50";
				break;
		}
		Cursor c = mReadDb.query("t_bizcard", null,
				"IS_VALID = 1 AND TYPE = 0",
				null, null, null, orderByClause);
		res = toCardList(c);
		if(c != null && !c.isClosed())
			c.close();
		close();
		return res;
	}

	/**
	 * Counts valid self cards by fetching only their _ID column.
	 */
	public int countSelfCards() {
		int result = 0;
		mReadDb = getReadableDatabase();
		Cursor c = mReadDb.query("t_bizcard", new String[] { "_ID" },
				"IS_VALID = 1 AND TYPE = 1",
				null, null, null, null);
		result = c.getCount();
		if (null != c && !c.isClosed())
			c.close();

		close();
		return result;
	}

	/**
	 * Inserts the card row first so its new id can be written into each field's BIZ_ID. Both steps
	 * share one transaction.
	 */
	public long insertCard(ContactCard card) {
		mWriteDb = getWritableDatabase();
		mWriteDb.beginTransaction();
		long id = mWriteDb.insert("t_bizcard", null, card.toContentValues());
		
		insertFieldsForCard(mWriteDb, id, card);
		
		mWriteDb.setTransactionSuccessful();
		mWriteDb.endTransaction();

		close();
		return id;
	}

	/**
	 * Group 0 is flagged current here. Group 3 has no break but falls into default, which only
	 * breaks.
	 */
	private GroupItem toGroup(Cursor c) {
		GroupItem g = new GroupItem();
		g.groupId = c.getInt(0);
		g.name = c.getString(1);
		g.sortKey = c.getInt(2);
		g.valid = c.getInt(3);
		// Group 0 is the only one that starts as the current group.
		if (g.groupId == 0L)
			g.isCurrent = true;
		// the built-in groups take their names from the resources
		switch ((int) g.groupId) {
			case 0:
				g.name = mContext.getString(R.string.group_type_all);
				break;

			case 1:
				g.name = mContext.getString(R.string.group_type_none);
				break;

			case 2:
				g.name = mContext.getString(R.string.group_type_commonly);
				break;

			case 3:
				g.name = mContext.getString(R.string.group_type_lately);

			default:
				break;
		}
		return g;
	}

	/**
	 * Fetches only custom groups. Each add at index 0 pushes earlier items back, so the result
	 * starts with group 1 ("none"), then group 2 ("commonly"), then the custom groups. Groups 0, 3
	 * and 4 are left out.
	 */
	public GroupList listGroupsWithDefaults() {
		mReadDb = getReadableDatabase();
		Cursor c = mReadDb.query("t_group", null, "is_valid = 1 and _id > 4",
				null, null, null, "SORT_KEY ASC");
		GroupList res = toGroupList(c);

		if (c != null && !c.isClosed())
			c.close();
		close();

		// Built from resource strings rather than stored rows, so these two appear even if their
		// rows are marked invalid.
		res.add(0, new GroupItem(2, mContext
				.getString(R.string.group_type_commonly)));
		res.add(0, new GroupItem(1, mContext
				.getString(R.string.group_type_none)));
		return res;
	}

	/**
	 * Returns group 2 together with the custom groups, sorted by SORT_KEY. Group 2 is seeded with
	 * key 0.
	 */
	public GroupList listCustomGroups() {
		mReadDb = getReadableDatabase();
		Cursor c = mReadDb.query("t_group", null, "is_valid = 1 and (_id = 2 or _id > 4)", null, null, null, "SORT_KEY ASC");
		GroupList res = toGroupList(c);
		if(c != null && !c.isClosed())
			c.close();
		close();
		return res;
	}

	/**
	 * Returns every valid group, including the seeded ids 0 to 4, in SORT_KEY order.
	 */
	public GroupList listGroups() {
		String QUERY_SQL = "IS_VALID = 1";
		mReadDb = getReadableDatabase();
		Cursor c = mReadDb.query("t_group", null,
				QUERY_SQL, null, null, null, "SORT_KEY asc");

		GroupList res = toGroupList(c);

		if (null != c && !c.isClosed())
			c.close();
		close();

		return res;
	}

	/**
	 * Reads links without checking IS_VALID, so groups whose link was switched off are still
	 * returned.
	 */
	public ArrayList<Long> getGroupIdsForCard(long query_id) {
		ArrayList<Long> result = new ArrayList<Long>();
		
		String select = "BIZCARD_ID = " + query_id;
		mReadDb = getReadableDatabase();
		Cursor c = mReadDb.query("t_biz_group", 
				new String[] {"GROUP_ID"}, 
				select, null, null, null, null);
		for (c.moveToFirst(); !c.isAfterLast();c.moveToNext()) {
			result.add(c.getLong(0));
		}
		if (null != c && !c.isClosed()) {
			c.close();
		}
		
		close();
		return result;
	}

	/**
	 * First switches off every link of bizcardId. Each listed pair is then rewritten from
	 * link.toContentValues() when a row exists, or inserted when none does, so no pair gets a
	 * second row. The pair comes from link.bizcardId, not from the parameter. Unlike most methods,
	 * this one does not call close().
	 */
	public boolean updateGroups(ArrayList<BizcardGroupLink> groupLinks, long bizcardId){
		mWriteDb = getWritableDatabase();
		mWriteDb.beginTransaction();

      ContentValues values = new ContentValues();
      values.put("IS_VALID", 0);
      String relationQuery = "BIZCARD_ID = " + bizcardId;
      mWriteDb.update("t_biz_group", values, relationQuery, null);
		
		for(BizcardGroupLink link : groupLinks){
        String mBcardGroupRelationQuery = "BIZCARD_ID = "
                                          + link.bizcardId
                                          + " AND GROUP_ID = " + link.groupId;
        int count = mWriteDb.update("t_biz_group", 
        		link.toContentValues(), 
            mBcardGroupRelationQuery, null);
        if (count <= 0) {
        	mWriteDb.insert("t_biz_group", null,
                    link.toContentValues());
        }
		}
		
		mWriteDb.setTransactionSuccessful();
		mWriteDb.endTransaction();
		return true;
	}
	
	/**
	 * The lists run in parallel: where querySelected.get(i) is false, the card row with id
	 * queryItems.get(i) is deleted outright. For example, items ["7","9"] with selected
	 * [true,false] delete _ID 9. queryItems must be at least as long as querySelected.
	 */
	public boolean deleteUnchecked(ArrayList<String> queryItems,
			ArrayList<Boolean> querySelected) {
		mWriteDb = getWritableDatabase();
		mWriteDb.beginTransaction();

		for (int index = 0; index < querySelected.size(); ++index) {
			if (!querySelected.get(index)) {
				String selection = "_ID = " + queryItems.get(index);
				mWriteDb.delete("t_bizcard", selection, null);
			}
		}
		
		mWriteDb.setTransactionSuccessful();
		mWriteDb.endTransaction();

		close();
		return true;
	}

	/**
	 * Returns the new row id, or -1 if SQLiteDatabase.insert fails.
	 */
	public long insertCustomGroup(GroupItem g) {
		mWriteDb = getWritableDatabase();
		long id = mWriteDb.insert("t_group", null, g.toContentValues());
		close();
		return id;
	}

	public void updateCustomGroup(GroupItem group) {
		mWriteDb = getWritableDatabase();

		String UPDATE_ID_SQL = "_id = " + group.groupId;

		mWriteDb.update("t_group", group.toContentValues(), UPDATE_ID_SQL,
				null);

		close();
	}

	/**
	 * Switches off the group and every link pointing to it in one shared ContentValues. The
	 * lowercase column name still matches, since SQLite column names ignore case.
	 */
	public void deleteGroup(GroupItem deleteGroup) {
		mWriteDb = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("is_valid", 0);
		String UPDATE_ID_SQL = "_id = " + deleteGroup.groupId;

		mWriteDb.update("t_group", values, UPDATE_ID_SQL, null);

		String RELATION_GROUP_ID_SQL = "GROUP_ID = "
				+ deleteGroup.groupId;

		mWriteDb.update("t_biz_group", values, RELATION_GROUP_ID_SQL, null);

		close();
	}

	/**
	 * The name is bound as an argument. String.valueOf(null) yields "null", so a null name is
	 * compared against that literal text.
	 */
	public boolean hasGroupNamed(String groupName) {
		boolean res = false;
		String GROUPNAME_QUERY = "IS_VALID = 1 AND NAME = ?";
		Cursor c;
		mReadDb = getReadableDatabase();
		c = mReadDb.query("t_group", new String[] { "_ID" },
				GROUPNAME_QUERY, new String[] { String.valueOf(groupName) },
				null, null, null);
		res = c.getCount() > 0;
		
		if (c != null && !c.isClosed()) {
			c.close();
		}
		close();
		return res;
	}

	/**
	 * The subquery picks cards with a valid link to the group, then the outer query keeps only
	 * valid ordinary cards.
	 */
	public CardList listCardsInGroup(long groupId, int sortType) {
		String querySql = "SELECT * FROM t_bizcard WHERE _ID"
				+ " IN (SELECT BIZCARD_ID FROM t_biz_group"
				+ " WHERE IS_VALID = 1 AND GROUP_ID = " + groupId
				+ ") AND TYPE = 0 AND IS_VALID = 1 order by "
				+ sortOrder(sortType);

		Cursor c;
		mReadDb = getReadableDatabase();
		c = mReadDb.rawQuery(querySql, null);
		CardList result = toCardList(c);

		if (c != null && !c.isClosed())
			c.close();
		close();
		return result;
	}

	/**
	 * Valid fields of one card, ordered by SORT_KEY and then by TYPE.
	 */
	public PinyinList getFieldsForCard(long queryId) {
		Cursor c;
		PinyinList res;
		mReadDb = getReadableDatabase();

		String select = "IS_VALID = 1 AND BIZ_ID = " + queryId;

		String orderByClause = "SORT_KEY ASC, TYPE ASC";

		c = mReadDb.query("t_field", null, select, null, null, null,
				orderByClause);
		res = toFieldList(c);

		if (null != c && !c.isClosed()) {
			c.close();
		}

		close();
		return res;
	}

	/**
	 * Opens both cursors before converting. toFieldList closes cFields itself, and the card cursor
	 * is closed below.
	 */
	public ContactCard getCard(String queryId) {
		ContactCard result;
		mReadDb = getReadableDatabase();
		Cursor cCard = mReadDb.query("t_bizcard", null, 
				"_ID = " + queryId, null, null, null, null);
			
		Cursor cFields = mReadDb.query("t_field", null, 
				"IS_VALID = 1 AND BIZ_ID = " + queryId, 
				null, null, null, 
				"SORT_KEY ASC, TYPE ASC");
			
		result = toFirstCard(cCard);
		// A missing card row gives null.
		if (result != null) result.entries = toFieldList(cFields);
			
		if (null != cCard && !cCard.isClosed()) {
			cCard.close();
		}
		if (null != cFields && !cFields.isClosed()) {
			cFields.close();
		}
		
		close();
		return result;
	}
	
	/**
	 * Same queries as getCard, but fillCardFields sorts the fields into per-type lists instead of
	 * setting entries.
	 */
	public ContactCard getCardWithFields(String queryId) {
		ContactCard result;
		mReadDb = getReadableDatabase();
		Cursor cCard = mReadDb.query("t_bizcard", null, 
				"_ID = " + queryId, null, null, null, null);
			
		Cursor cFields = mReadDb.query("t_field", null, 
				"IS_VALID = 1 AND BIZ_ID = " + queryId, 
				null, null, null, 
				"SORT_KEY ASC, TYPE ASC");
			
		result = toFirstCard(cCard);
		if (result != null) fillCardFields(result, cFields);
			
		if (null != cCard && !cCard.isClosed()) {
			cCard.close();
		}
		if (null != cFields && !cFields.isClosed()) {
			cFields.close();
		}
		
		close();
		return result;
	}

	/**
	 * Takes the first valid self card with DISPLAY 1. setDefaultSelfCard clears DISPLAY on the
	 * others before setting one.
	 */
	public ContactCard getSelfCard() {
		ContactCard mSelfCard;
		Cursor selfcard;
		String querySql = "IS_VALID = 1 AND TYPE = 1 AND DISPLAY = 1";
		mReadDb = getReadableDatabase();
		selfcard = mReadDb.query("t_bizcard", null, querySql,
				null, null, null, null);
		mSelfCard = toFirstCard(selfcard);
		if (null != selfcard && !selfcard.isClosed())
			selfcard.close();

		close();
		return mSelfCard;
	}

	/**
	 * The "yyyy-MM-dd HH:mm:ss" text sorts the same way as time, so ordering UPDATE_DATE as a
	 * string in listRecentCards is chronological. The default time zone is used.
	 */
	public void touchCardUpdateDate(long id) {
		mWriteDb = getWritableDatabase();
		String UPDATE_ID_SQL = "_ID = " + id;
		SimpleDateFormat bcrDate = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		ContentValues cValues = new ContentValues();
		cValues
				.put("UPDATE_DATE", bcrDate.format(new Date()));
		mWriteDb.update("t_bizcard", cValues, UPDATE_ID_SQL, null);
		close();
	}

	/**
	 * Overwrites the field row matched by rowId with all values from the item.
	 */
	public void updateField(ContactItem editentry) {
		mWriteDb = getWritableDatabase();

		String UPDATE_ID_SQL = "_ID = " + editentry.rowId;

		mWriteDb.update("t_field", editentry.toContentValues(), UPDATE_ID_SQL, null);

		close();
	}

	/**
	 * Returns the index of the first card whose type 1 field values are all
	 * missing or blank, or -1 if every card has one.
	 */
	public int indexOfFirstEmptyValue(ArrayList<String> card_ids) {
		// Stops at the first card with no type 1 rows or only blank values, and skips past cards
		// that have a non-blank value. Because += turns a null value into "null", a card whose
		// only value is null counts as non-blank. For example, ids ["3","5"] where card 3 holds
		// "123" and card 5 has no rows return 1.
		int result = -1;
		mReadDb = getReadableDatabase();
		int size = card_ids.size();
		for (int index = 0; index < size; ++index) {
			String sql = "SELECT VALUE FROM t_field WHERE IS_VALID = 1 AND TYPE = 1 AND BIZ_ID = "
					+ card_ids.get(index);
			Cursor c = mReadDb.rawQuery(sql, null);
			if (0 == c.getCount()) {
				result = index;
			} else {
				String all_phones = "";
				c.moveToFirst();
				for (; !c.isAfterLast(); c.moveToNext()) {
					all_phones += c.getString(0);
				}
				if (!"".equals(all_phones.trim())) {
					if (null != c && !c.isClosed()) {
						c.close();
					}
					continue;
				} else {
					result = index;
				}
			}

			if (null != c && !c.isClosed()) {
				c.close();
			}
			break;
		}
		close();
		return result;
	}

	/**
	 * Updates the card row and then saves entries and aliases through saveFields. These writes are
	 * not grouped in a transaction.
	 */
	public void updateCard(ContactCard card) {
		mWriteDb = getWritableDatabase();

		String UPDATE_ID_SQL = "_ID = " + card.contactId;

		mWriteDb.update("t_bizcard", card.toContentValues(), UPDATE_ID_SQL,
				null);
		
		saveFields(mWriteDb, card.entries);
		saveFields(mWriteDb, card.aliases);

		close();
	}

	public void updateCardNote(long query_id, String notes) {
		mWriteDb = getWritableDatabase();

		String UPDATE_ID_SQL = "_ID = " + query_id;

		ContentValues values = new ContentValues();
		values.put("NOTE", notes);
		mWriteDb.update("t_bizcard", values, UPDATE_ID_SQL, null);

		close();
	}

	/**
	 * All cards and their fields go in under one transaction. Each card's fields receive that
	 * card's new row id.
	 */
	public boolean insertCards(CardList cards) {
		mWriteDb = getWritableDatabase();
		mWriteDb.beginTransaction();
		long rowId;

		for (ContactCard c : cards) {

			rowId = mWriteDb.insert("t_bizcard", null, c.toContentValues());
			insertFieldsForCard(mWriteDb, rowId, c);
		}
		mWriteDb.setTransactionSuccessful();
		mWriteDb.endTransaction();

		close();
		return true;
	}

	/**
	 * Removes only the t_bizcard row. Field and link rows with that id are left in place.
	 */
	public boolean deleteCard(long queryId) {
		mWriteDb = getWritableDatabase();
		String SQL_EQUALS_ID = "_ID = " + queryId;
		mWriteDb.delete("t_bizcard", SQL_EQUALS_ID, null);
		close();
		return true;
	}

	/**
	 * Deletes each listed id inside a single transaction.
	 */
	public boolean deleteCards(ArrayList<String> deleteItems) {
		mWriteDb = getWritableDatabase();
		mWriteDb.beginTransaction();
		for (String deleteId : deleteItems) {
			String selection = "_ID = " + deleteId;
			mWriteDb.delete("t_bizcard", selection, null);
		}
		mWriteDb.setTransactionSuccessful();
		mWriteDb.endTransaction();
		close();
		return true;
	}

	/**
	 * Group 2 is the seeded "commonly" group. An existing link row is rewritten in place; only
	 * when none matches is a new row inserted.
	 */
	public void addCardToCommonGroup(long card_id) {
		BizcardGroupLink link = new BizcardGroupLink();
		link.groupId = 2L;
		link.bizcardId = card_id;
		String mBcardGroupRelationQuery = "GROUP_ID = 2 AND BIZCARD_ID = "
				+ card_id;
		mWriteDb = getWritableDatabase();
		int count = mWriteDb.update("t_biz_group", link.toContentValues(),
				mBcardGroupRelationQuery, null);
		if (count <= 0) {
			mWriteDb.insert("t_biz_group", null, link.toContentValues());
		}

		close();
	}

	/**
	 * True only when a link to group 2 exists and is still valid.
	 */
	public boolean isInCommonGroup(long id) {
		boolean isFlagged = false;
		Cursor c;
		String mBcardGroupRelationQuery = "GROUP_ID = 2 AND BIZCARD_ID = "
				+ id + " AND IS_VALID = 1";

		mReadDb = getReadableDatabase();
		c = mReadDb.query("t_biz_group", new String[] { "_ID" },
				mBcardGroupRelationQuery, null, null, null, null);

		isFlagged = c.getCount() > 0;

		if (c != null && !c.isClosed()) {
			c.close();
		}
		close();

		return isFlagged;
	}

	/**
	 * Switches the link off rather than deleting it, so addCardToCommonGroup can reuse the row
	 * later.
	 */
	public void removeCardFromCommonGroup(long card_id) {
		String mBcardGroupRelationQuery = "GROUP_ID = 2 AND BIZCARD_ID = "
				+ card_id;
		ContentValues values = new ContentValues();
		values.put("IS_VALID", 0);
		mWriteDb = getWritableDatabase();
		mWriteDb.update("t_biz_group",
				values, mBcardGroupRelationQuery, null);
		close();
	}

	/**
	 * A card counts as ungrouped when it has no valid link to any group other than 2, so a card
	 * linked only to group 2 is still listed.
	 */
	public CardList listUngroupedCards(int sortType) {
		String querySql = "SELECT * FROM t_bizcard"
				+ " WHERE IS_VALID = 1 AND TYPE = 0"
				+ " AND _ID NOT IN (SELECT DISTINCT BIZCARD_ID"
				+ " FROM t_biz_group"
				+ " WHERE IS_VALID = 1 AND GROUP_ID <> 2"
				+ ") order by " + sortOrder(sortType);
		mReadDb = getReadableDatabase();
		Cursor c = mReadDb.rawQuery(querySql, null);
		CardList result = toCardList(c);
		if (c != null && !c.isClosed()) {
			c.close();
		}
		close();
		return result;
	}

	/**
	 * Builds the IN list from ArrayList.toString(): ["3","5"] becomes "[3, 5]", then "3, 5" once
	 * the brackets are cut off. The values are joined the same way, so "111" and "222" give "111,
	 * 222". Null or empty input, or no matching rows, gives "".
	 */
	public String getFieldValues(ArrayList<String> cardIds) {
		if (null == cardIds || cardIds.size() == 0) {
			return "";
		}

		String idList = cardIds.toString();

		String replaced = idList.substring(1, idList.length() - 1);
		ArrayList<String> numbers = null;
		mReadDb = getReadableDatabase();
		String selectSql = "IS_VALID = 1 AND TYPE = 1 AND BIZ_ID IN ("
				+ replaced + ")";
		Cursor c = mReadDb.query("t_field",
				new String[] { "VALUE" }, selectSql, null, null, null,
				null);
		if (c.getCount() > 0) {
			numbers = new java.util.ArrayList<String>();
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				numbers.add(c.getString(0));
			}
		}
		c.close();
		close();

		if (null != numbers && numbers.size() > 0) {
			String target = numbers.toString();
			replaced = target.substring(1, target.length() - 1);
		} else {
			replaced = "";
		}
		return replaced;
	}

	/**
	 * Only rows currently marked invalid are switched back, so valid ids are left untouched.
	 */
	public void restoreCards(ArrayList<String> cardIds) {
		mWriteDb = getWritableDatabase();
		mWriteDb.beginTransaction();
		ContentValues values = new ContentValues();
		values.put("IS_VALID", 1);
		for (String cardId : cardIds) {
			String queryId = "IS_VALID = 0 AND _ID = " + cardId;
			mWriteDb.update("t_bizcard", values, queryId, null);
		}
		mWriteDb.setTransactionSuccessful();
		mWriteDb.endTransaction();
		close();
	}

	/**
	 * Clears DISPLAY on all valid self cards, then sets it on query_id in the same transaction.
	 * The second update reuses the ContentValues with DISPLAY replaced, and matches the id
	 * whatever its TYPE.
	 */
	public void setDefaultSelfCard(long query_id) {
		mWriteDb = getWritableDatabase();
		mWriteDb.beginTransaction();
		ContentValues values = new ContentValues();
		values.put("DISPLAY", 0);
		String UPDATE_DISPLAY_ALL = "IS_VALID = 1 AND TYPE = 1 AND DISPLAY = 1";
		mWriteDb.update("t_bizcard", values, UPDATE_DISPLAY_ALL,
				null);

		String querySql = "IS_VALID = 1 AND _ID = " + query_id;
		values.put("DISPLAY", 1);
		mWriteDb.update("t_bizcard", values, querySql, null);
		
		mWriteDb.setTransactionSuccessful();
		mWriteDb.endTransaction();

		close();
	}

	/**
	 * Works like updateGroups for several cards: all links of every listed card are switched off,
	 * then each listed pair is updated or inserted.
	 */
	public boolean updateCustomGroups(ArrayList<BizcardGroupLink> groupLinks,
			ArrayList<String> query_ids) {
		mWriteDb = getWritableDatabase();
		mWriteDb.beginTransaction();
		ContentValues values = new ContentValues();
		values.put("IS_VALID", 0);
		for (String query_id : query_ids) {
			String mBcardGroupRelationQuery = "BIZCARD_ID = " + query_id;
			mWriteDb.update("t_biz_group", values,
					mBcardGroupRelationQuery, null);
		}
		for (BizcardGroupLink link : groupLinks) {
			String mBcardGroupRelationQuery = "BIZCARD_ID = "
					+ link.bizcardId + " AND GROUP_ID = " + link.groupId;

			int count = mWriteDb.update("t_biz_group", link
					.toContentValues(), mBcardGroupRelationQuery, null);
			if (count <= 0) {
				mWriteDb.insert("t_biz_group", null, link
						.toContentValues());
			}
		}
		mWriteDb.setTransactionSuccessful();
		mWriteDb.endTransaction();
		return true;
	}

	/**
	 * sortOrder(4) falls to the default, CREATE_DATE DESC.
	 */
	public CardList listSelfCardsWithPlaceholder() {
		CardList selfCards;
		String SELECT_SQL = "IS_VALID = 1 AND TYPE = 1";
		mReadDb = getReadableDatabase();
		Cursor c = mReadDb.query("t_bizcard", null, SELECT_SQL, null, null,
				null, sortOrder(4));
		selfCards = toCardList(c);
		if (null != c && !c.isClosed())
			c.close();
		close();
		// trailing entry of type -1 marks the placeholder slot
		ContactCard placeHolder = new ContactCard();
		// ContactCard constructor state beyond type is whatever its defaults are; only type is set
		// here.
		placeHolder.type = -1;
		selfCards.add(placeHolder);
		return selfCards;
	}

	/**
	 * Clears IMAGE_PATH on every field of the card, including invalid ones.
	 */
	public void clearFieldImages(long id) {
		mWriteDb = getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.putNull("IMAGE_PATH");
		
		String querySql = "BIZ_ID = " + id;
		mWriteDb.update("t_field", values, querySql, null);
		close();
	}

	/**
	 * Skips fields with a null value, and writes cardId into each inserted item, changing the
	 * caller's objects.
	 */
	private static void insertFieldsForCard(SQLiteDatabase writeDB, long cardId, ContactCard c) {
		for (ContactItem field : c.entries) {
			if (field.value != null) {
				field.bizId = cardId;
				writeDB.insert("t_field", null, field.toContentValues());
			}
		}
	}

	/**
	 * Rows with a positive rowId are updated. Otherwise only valid items are inserted, and the new
	 * id is stored back so a later save updates instead of inserting twice. A failed insert stores
	 * -1.
	 */
	private static void saveFields(SQLiteDatabase writeDB, PinyinList fields) {
		for (ContactItem f : fields) {
			if (f.rowId > 0L) {

				String SET_FIELD_SQL = "_ID = " + f.rowId;

				writeDB.update("t_field", f.toContentValues(),
						SET_FIELD_SQL, null);
			} else {
				if (f.valid == 1){
					long id = writeDB.insert("t_field", null,
							f.toContentValues());

					f.rowId = id;
				}
			}
		}
	}

	/**
	 * Closes the cursor it is given, so callers' later isClosed checks skip a second close.
	 */
	private static PinyinList toFieldList(Cursor c) {
		PinyinList result = new PinyinList();
		ContactItem field;
		if (c.getCount() > 0) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				field = toField(c);
				result.add(field);
				c.moveToNext();
			}
		}
		c.close();
		return result;
	}

	/**
	 * Only types 2 to 6 are kept; others are dropped. displayInfo1 is filled from the first type 4
	 * value only when it is still null. The cursor is closed here.
	 */
	private static void fillCardFields(ContactCard card, Cursor c) {
		if (c.getCount() > 0) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				ContactItem f = toField(c);
				switch (f.type) {
					case 4:
						card.mailFields.add(f);
						// the first type 4 value becomes the first display info line
						if (card.displayInfo1 == null) {
							card.displayInfo1 = f.value;
						}
						break;
					case 2:
						card.callFields.add(f);
						break;
					case 3:
						card.smsFields.add(f);
						break;
					case 5:
						card.webFields.add(f);
						break;
					case 6:
						card.mapFields.add(f);
						break;
					default:
						break;
				}
				c.moveToNext();
			}
		}
		c.close();
	}

	/**
	 * These positions follow the t_field creation order. onUpgrade's added IMAGE_PATH also lands
	 * last, at position 7.
	 */
	private static ContactItem toField(Cursor c) {
		ContactItem f = new ContactItem();
		f.rowId = c.getLong(0);
		f.bizId = c.getLong(1);
		f.type = c.getInt(2);
		f.value = c.getString(3);
		f.pinyin = c.getString(4);
		f.sortKey = c.getInt(5);
		f.valid = c.getInt(6);
		f.imagePath = c.getString(7);

		return f;
	}

	/**
	 * The boolean flags are true only for the stored value 1. All positions follow the t_bizcard
	 * column order.
	 */
	private static ContactCard toCard(Cursor c) {
		ContactCard b = new ContactCard();
		b.contactId = c.getInt(0);
		b.type = c.getInt(1);
		b.display = c.getInt(2);
		b.createDate = c.getString(3);
		b.updateDate = c.getString(4);
		b.imagePath = c.getString(5);
		b.icon = c.getBlob(6);
		b.exported = c.getInt(7) == 1;
		b.syncVcardStatus = c.getInt(8) == 1;
		b.syncThumbStatus = c.getInt(9) == 1;
		b.syncVersion = c.getInt(10);
		b.visibleLevel = c.getInt(11);
		b.validFlag = c.getInt(12);
		b.pimUser = c.getString(13);
		b.note = c.getString(14);
		b.pinyin = c.getString(15);
		b.sortKeyDate = c.getString(16);
		b.sortKeyName = c.getString(17);
		b.sortKeyNamePinyin = c.getString(18);
		b.sortKeyCopy = c.getString(19);
		b.sortKeyCopyPinyin = c.getString(20);
		b.displayName = c.getString(21);
		b.displayInfo1 = c.getString(22);
		b.displayInfo2 = c.getString(23);
		b.displayInfo3 = c.getString(24);
		b.filterString = c.getString(25);
		return b;
	}

	/**
	 * Returns null for an empty cursor. The cursor is left open for the caller to close.
	 */
	private static ContactCard toFirstCard(Cursor c) {
		ContactCard r = null;
		if (c.getCount() > 0) {
			c.moveToFirst();
			r = toCard(c);
		}
		return r;
	}

	/**
	 * An empty cursor yields an empty list rather than null.
	 */
	private static CardList toCardList(Cursor c) {
		CardList result = new CardList();
		if (c.getCount() > 0) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				result.add(toCard(c));
				c.moveToNext();
			}
		}
		c.close();
		return result;
	}
	
	/**
	 * Not static, because toGroup needs mContext for resource names.
	 */
	private GroupList toGroupList(Cursor c) {
		GroupList result = new GroupList();
		if (c.getCount() > 0){
			c.moveToFirst();
			while (!c.isAfterLast()) {
				GroupItem g = toGroup(c);
				result.add(g);
		        c.moveToNext();
			}
		}
		c.close();
		return result;
	}

	/**
	 * Codes 1 and 2 sort by name pinyin, 3 by creation date ascending, and 5 and 6 by
	 * SORT_KEY_COPY_PINYIN. Code 4 and any unknown code fall to CREATE_DATE DESC.
	 */
	private static String sortOrder(int sortType){
		String result = "";
		switch (sortType) {
			case 1:
				result = "SORT_KEY_NAME_PINYIN ASC";
				break;
			case 2:
				result = "SORT_KEY_NAME_PINYIN DESC";
				break;
			case 3:
				result = "CREATE_DATE ASC";
				break;
			case 5:
				result = "SORT_KEY_COPY_PINYIN ASC";
				break;
			case 6:
				result = "SORT_KEY_COPY_PINYIN DESC";
				break;
			default:
				result = "CREATE_DATE DESC";
				break;
		}
		return result;
	}
}
