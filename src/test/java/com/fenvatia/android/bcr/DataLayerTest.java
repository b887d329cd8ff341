/*
 * Robolectric tests for the storage layer: BizCardDatabase card and group operations, CSV and
 * vCard export, CSV import through CardList and ContactCard, Md5Digest, and the static Settings
 * config. Each database test starts from TestData.database() and stores cards with
 * TestData.storeCard, which takes item kinds and values in alternating pairs. Exported files are
 * read back with FileUtil.readText from App.externalStoragePath or App.getVCardDir().
 */
package com.fenvatia.android.bcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenvatia.android.bcr.base.App;
import com.fenvatia.android.bcr.camera.BizCardDatabase;
import com.fenvatia.android.bcr.camera.FileUtil;
import com.fenvatia.android.bcr.camera.Md5Digest;
import com.fenvatia.android.bcr.camera.Settings;
import com.fenvatia.android.bcr.relation.BizcardGroupLink;
import com.fenvatia.android.bcr.relation.CardList;
import com.fenvatia.android.bcr.relation.ContactCard;
import com.fenvatia.android.bcr.relation.GroupItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
	/**
	 * Trims each display name, so that comparisons ignore any spaces around it.
	 */
	private static ArrayList<String> names(CardList cards) {
		ArrayList<String> names = new ArrayList<String>();
		for (ContactCard card : cards) {
			names.add(card.displayName.trim());
		}
		return names;
	}

	@Test
	public void storesReadsUpdatesAndDeletesCards() {
		// The first card holds three entries in the order given; getCardWithFields puts its kind
		// "4" entry into mailFields.
		BizCardDatabase db = TestData.database();
		long first = TestData.storeCard("1", "张三", "2", "13800000000", "4", "车牌公司");
		long second = TestData.storeCard("1", "李四");

		ContactCard card = db.getCard(String.valueOf(first));
		assertEquals(3, card.entries.size());
		assertEquals("张三", card.entries.get(0).value);
		assertEquals("车牌公司", db.getCardWithFields(String.valueOf(first)).mailFields.get(0).value);

		card.entries.get(0).value = "王五";
		db.updateCard(card);
		assertEquals("王五", db.getCard(String.valueOf(first)).entries.get(0).value);

		// deleteCards takes ids as strings; afterwards getCard returns null and listCards(0) holds
		// only the second card.
		db.deleteCards(new ArrayList<String>(Arrays.asList(String.valueOf(first))));
		assertNull(db.getCard(String.valueOf(first)));
		assertEquals(1, db.listCards(0).size());
		assertEquals(second, db.listCards(0).get(0).contactId);
	}

	@Test
	public void listsCardsByGroupInEachSortOrder() {
		// Each card gets a kind "3" value of A, B or C. Orders 1 and 2 are the reverse of each
		// other, and order 3 keeps insertion order. Orders 5 and 6 follow those values ascending
		// and descending, so order 5 gives the A, B, C cards in turn.
		BizCardDatabase db = TestData.database();
		long wang = TestData.storeCard("1", "王", "3", "C公司");
		TestData.storeCard("1", "李", "3", "A公司");
		long zhao = TestData.storeCard("1", "赵", "3", "B公司");

		assertEquals(Arrays.asList("李", "王", "赵"), names(db.listCards(1)));
		assertEquals(Arrays.asList("赵", "王", "李"), names(db.listCards(2)));
		assertEquals(Arrays.asList("王", "李", "赵"), names(db.listCards(3)));
		assertEquals(Arrays.asList("李", "赵", "王"), names(db.listCards(5)));
		assertEquals(Arrays.asList("王", "赵", "李"), names(db.listCards(6)));
		assertEquals(3, db.listRecentCards(4).size());

		// The common group is listed as group 2, and a card in it still counts as ungrouped.
		db.addCardToCommonGroup(wang);
		assertTrue(db.isInCommonGroup(wang));
		assertEquals(Arrays.asList("王"), names(db.listCardsInGroup(2, 1)));
		// the common group does not take a card out of "ungrouped"
		assertEquals(3, db.listUngroupedCards(1).size());
		db.removeCardFromCommonGroup(wang);
		assertFalse(db.isInCommonGroup(wang));

		GroupItem friends = new GroupItem();
		friends.name = "朋友";
		friends.valid = 1;
		friends.groupId = db.insertCustomGroup(friends);
		// Linking one card to a new custom group through updateGroups takes it out of the
		// ungrouped list.
		db.updateGroups(new ArrayList<BizcardGroupLink>(Arrays.asList(new BizcardGroupLink(zhao, friends.groupId))), zhao);
		assertEquals(Arrays.asList("李", "王"), names(db.listUngroupedCards(1)));
	}

	@Test
	public void createsRenamesAndDeletesCustomGroups() {
		BizCardDatabase db = TestData.database();
		long first = TestData.storeCard("1", "张三");
		long second = TestData.storeCard("1", "李四");
		GroupItem group = new GroupItem();
		group.name = "同事";
		group.valid = 1;
		group.groupId = db.insertCustomGroup(group);
		// a second group of the same name is what the screens refuse
		assertTrue(db.hasGroupNamed("同事"));
		assertFalse(db.hasGroupNamed(""));

		group.name = "客户";
		db.updateCustomGroup(group);
		assertFalse(db.hasGroupNamed("同事"));
		// The renamed group is at index 1 of listCustomGroups, with one other group listed before
		// it.
		assertEquals("客户", db.listCustomGroups().get(1).name);

		// Linking both cards and then deleting the group leaves no card listed under its id.
		db.updateCustomGroups(new ArrayList<BizcardGroupLink>(Arrays.asList(
				new BizcardGroupLink(first, group.groupId), new BizcardGroupLink(second, group.groupId))),
				new ArrayList<String>(Arrays.asList(String.valueOf(first), String.valueOf(second))));
		assertEquals(2, db.listCardsInGroup(group.groupId, 1).size());
		assertEquals(Arrays.asList(group.groupId), db.getGroupIdsForCard(first));

		db.deleteGroup(group);
		assertFalse(db.hasGroupNamed("客户"));
		assertEquals(0, db.listCardsInGroup(group.groupId, 1).size());
	}

	@Test
	public void exportsCsvAndVCardAndImportsTheCsvBack() throws Exception {
		// Kind "6" values are the work phones. The second card's kind "9" value is exported as a
		// work fax.
		BizCardDatabase db = TestData.database();
		TestData.storeCard("1", "张三", "6", "010-1234", "6", "010-5678", "2", "车牌公司");
		TestData.storeCard("1", "李四", "6", "021-9999", "9", "021-8888");
		CardList cards = db.listCards(1);
		cards.checkAll();

		// exportCsv returns a file name under App.externalStoragePath. Line index 2 is the first
		// card's row, and with the argument 2 the row holds only the name and the work phones,
		// leaving out the kind "2" value.
		String csvName = cards.exportCsv(RuntimeEnvironment.getApplication(), 2);
		String csv = FileUtil.readText(new File(App.externalStoragePath, csvName));
		String[] lines = csv.split("\n");
		// no licence: the reduced row holds the name and the work phones only
		assertTrue(lines[2].trim().startsWith("张三,,,010-1234,010-5678,"));
		assertFalse(csv.contains("车牌公司"));

		// Importing the file gives the first card back at index 1, with three entries: the name
		// and the two phones. insertCards adds both cards, which makes four.
		CardList imported = ContactCard.parseCsv(new File(App.externalStoragePath, csvName).getPath());
		assertEquals(2, imported.size());
		assertEquals("张三", imported.get(1).entries.get(0).value);
		assertEquals("010-5678", imported.get(1).entries.get(2).value);
		assertEquals(3, imported.get(1).entries.size());
		db.insertCards(imported);
		assertEquals(4, db.listCards(1).size());

		// A GBK file whose header is not the export's own makes parseCsv return null.
		File notCsv = new File(App.externalStoragePath, "other.csv");
		FileOutputStream out = new FileOutputStream(notCsv);
		out.write("Name,Phone\n张三,1\n".getBytes("GBK"));
		out.close();
		assertNull(ContactCard.parseCsv(notCsv.getPath()));

		// exportVCard writes every checked card into one file in App.getVCardDir(). A single
		// card's exportVCard writes its own file there, and cards.get(0) is the second card in
		// order 1.
		String vcardName = cards.exportVCard(RuntimeEnvironment.getApplication());
		String vcard = FileUtil.readText(new File(App.getVCardDir(), vcardName));
		assertTrue(vcard.contains("FN:张三"));
		assertTrue(vcard.contains("FN:李四"));
		assertTrue(vcard.contains("TEL;TYPE=WORK:021-9999"));
		assertTrue(vcard.contains("TEL;TYPE=WORK;TYPE=FAX:021-8888"));

		ContactCard single = db.getCard(String.valueOf(cards.get(0).contactId));
		assertTrue(FileUtil.readText(new File(App.getVCardDir(), single.exportVCard())).contains("FN:李四"));
	}

	@Test
	public void md5DigestHashesEveryByteOfTheText() throws Exception {
		// Formats the JDK MD5 of the platform-default bytes as 32 hex digits with zero padding,
		// and compares it with Md5Digest's output in lower case.
		byte[] expected = MessageDigest.getInstance("MD5").digest("车牌号码".getBytes());
		assertEquals(String.format("%032x", new BigInteger(1, expected)), new Md5Digest().digest("车牌号码").toLowerCase());
	}

	@Test
	public void settingsAreSavedToAndLoadedFromTheConfigFile() {
		// saveConfig writes the values, which are then changed in memory. Clearing loaded makes
		// the getters read the file again, so they return the saved 3 and true. No licence is
		// held, so isLicensedToDevice is false.
		Settings.setOcrLanguage(3);
		Settings.setSysCamera(true);
		assertTrue(Settings.saveConfig());
		Settings.setOcrLanguage(1);
		Settings.setSysCamera(false);

		Settings.loaded = false;
		assertEquals(3, Settings.getOcrLanguage());
		assertTrue(Settings.isSysCamera());
		assertFalse(Settings.isLicensedToDevice());
	}
}
