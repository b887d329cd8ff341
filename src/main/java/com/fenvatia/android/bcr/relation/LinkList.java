/*
 * A named list type for BizcardGroupLink rows, adding nothing to ArrayList.
 */
package com.fenvatia.android.bcr.relation;

import java.util.ArrayList;

public final class LinkList extends ArrayList<BizcardGroupLink> {
  
}
