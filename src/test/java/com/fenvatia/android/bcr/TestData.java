package com.fenvatia.android.bcr;

import com.fenvatia.android.bcr.camera.BizCardDatabase;
import com.fenvatia.android.bcr.relation.ContactCard;
import com.fenvatia.android.bcr.relation.ContactItem;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Test helper: a fresh database per test and stored cards. */
public final class TestData {
	/** The database keeps its first context; each test's application gets a new one. */
	public static BizCardDatabase database() {
		try {
			// Without clearing sInstance, getInstance returns the instance made for an earlier
			// test's application.
			Field instance = BizCardDatabase.class.getDeclaredField("sInstance");
			instance.setAccessible(true);
			instance.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		return BizCardDatabase.getInstance(RuntimeEnvironment.getApplication());
	}

	/** Stores a valid card with the given (type, value) fields, and returns its id. */
	public static long storeCard(String... typesAndValues) {
		ContactCard card = new ContactCard();
		card.validFlag = 1;
		// Even indexes hold types, odd ones values; an odd count throws on the last type, and a
		// non-numeric type throws in parseInt.
		for (int i = 0; i < typesAndValues.length; i += 2) {
			card.entries.add(new ContactItem(Integer.parseInt(typesAndValues[i]), typesAndValues[i + 1]));
		}
		return BizCardDatabase.getInstance(RuntimeEnvironment.getApplication()).insertCard(card);
	}
}
