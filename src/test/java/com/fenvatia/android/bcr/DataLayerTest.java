package com.fenvatia.android.bcr;

import static org.junit.Assert.assertEquals;

import com.fenvatia.android.bcr.camera.BizCardDatabase;
import com.fenvatia.android.bcr.relation.ContactCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
	@Test
	public void storesReadsUpdatesAndDeletesCards() {
		BizCardDatabase db = TestData.database();
		long first = TestData.storeCard("1", "张三", "2", "13800000000", "4", "车牌公司");
		long second = TestData.storeCard("1", "李四");

		ContactCard card = db.getCard(String.valueOf(first));
		assertEquals(3, card.entries.size());
		assertEquals("张三", card.entries.get(0).value);
		assertEquals("13800000000", card.entries.get(1).value);

		card.entries.get(0).value = "王五";
		db.updateCard(card);
		assertEquals("王五", db.getCard(String.valueOf(first)).entries.get(0).value);

		db.deleteCards(new ArrayList<String>(Arrays.asList(String.valueOf(first))));
		assertEquals(1, db.listCards(0).size());
		assertEquals(second, db.listCards(0).get(0).contactId);
	}
}
