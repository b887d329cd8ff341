/*
 * Row linking a bizcard id to a group id, with a validity flag that starts at 1.
 */
package com.fenvatia.android.bcr.relation;

import android.content.ContentValues;

public final class BizcardGroupLink {
  public long bizcardId;

  public long groupId;
  
  public int valid = 1;
  
  public BizcardGroupLink() {
  }
  
  public BizcardGroupLink(long bizcardId, long groupId) {
    this.bizcardId = bizcardId;
    this.groupId = groupId;
  }
  
  /**
   * Keys are the column names BIZCARD_ID, GROUP_ID and IS_VALID, ready for a database insert or
   * update.
   */
  public final ContentValues toContentValues() {
    final ContentValues values = new ContentValues();
    values.put("BIZCARD_ID", this.bizcardId);
    values.put("GROUP_ID", this.groupId);
    values.put("IS_VALID", this.valid);
    return values;
  }
}
