/*
 * Adapts the activity's current business card to a list of editable rows, one per entry. Each row
 * is built from a recycled or new layout whose views are kept in a BizcardFieldHolder tag. The row
 * position picks which field type it shows, and every row gets the activity's shared click, text
 * and focus listeners. Data-change calls also refresh the activity's field list, either fully or
 * for one selected row.
 */
package com.fenvatia.android.bcr;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.fenvatia.android.bcr.relation.ContactItem;

import mellerel.plate.number.R;

/**
 * Reads the entries list of the activity's current card on every call, so the list and the card
 * share state and a change to either needs a notify call.
 */
final class BizcardEditAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	final AMultiBizcardEdit activity;

	public BizcardEditAdapter(AMultiBizcardEdit activity, Context context) {
		this.activity = activity;
		inflater = LayoutInflater.from(context);
	}

	// Returns the first entry of the given field type, or null if there is none.
	private ContactItem findEntry(int type) {
		// Linear scan; on duplicate types the earliest entry in the list wins.
		ContactItem contactItem = null;
		for (int i = 0; i < activity.currentBizcard.entries.size(); ++i) {
			if (activity.currentBizcard.entries.get(i).type == type) {
				contactItem = activity.currentBizcard.entries.get(i);
				break;
			}
		}
		return contactItem;
	}

	/**
	 * Calls the base notify directly to skip the full refresh in the override below and redraw
	 * only the chosen row.
	 */
	public void selectItem(int selectedIndex) {
		super.notifyDataSetChanged();
		activity.fieldList.refreshItem(selectedIndex);
	}

	@Override
	public int getCount() {
		// The row count follows the number of entries, but each row looks its field up by type,
		// not by index.
		return activity.currentBizcard.entries.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.currentBizcard.entries.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		BizcardFieldHolder fieldHolder;

		// A recycled view is reused only if it already carries a holder tag; any other view is
		// discarded and a new row is inflated.
		if (convertView != null && convertView.getTag() != null) {
			view = convertView;
			fieldHolder = (BizcardFieldHolder) convertView.getTag();
		} else {
			fieldHolder = new BizcardFieldHolder(this);

			view = inflater.inflate(R.layout.bcr_list_item_bizcard_edit, null);
			fieldHolder.typeIcon = (ImageView) view
					.findViewById(R.id.bizcard_edit_field_type);
			fieldHolder.valueField = (EditText) view
					.findViewById(R.id.bizcard_edit_field_value);
			fieldHolder.deleteButton = (Button) view
					.findViewById(R.id.bizcard_edit_field_delete);

			view.setTag(fieldHolder);
		}
		// Each view is tagged with its row position so the shared listeners can tell which row
		// fired.
		fieldHolder.typeIcon.setTag(Integer.valueOf(position));
		fieldHolder.valueField.setTag(Integer.valueOf(position));
		fieldHolder.deleteButton.setTag(Integer.valueOf(position));
		ContactItem entry;
		// Position p shows the entry of type p + 1 with its own hint, e.g. position 4 reads type 5
		// under the birthday hint; a missing entry clears the text. Positions above 8 match no
		// case, so a recycled row keeps its earlier hint and text.
		switch (position) {
		case 0:
			fieldHolder.valueField
					.setHint(activity.getString(R.string.ic_edit_et_hint_name));
			entry = findEntry(1);
			if (entry != null) {
				// Values are shown trimmed, so leading or trailing spaces in stored entries do not
				// appear in the field.
				fieldHolder.valueField.setText(entry.value.trim());
			} else {
				fieldHolder.valueField.setText("");
			}
			fieldHolder.typeIcon
					.setImageResource(R.drawable.bcr_bizcard_field_type_name);
			break;
		case 1:
			fieldHolder.valueField
					.setHint(activity.getString(R.string.ic_edit_et_hint_icno));
			entry = findEntry(2);
			if (entry != null) {
				fieldHolder.valueField.setText(entry.value.trim());
			} else {
				fieldHolder.valueField.setText("");
			}
			fieldHolder.typeIcon
					.setImageResource(R.drawable.bcr_bizcard_field_type_name);
			break;
		case 2:
			fieldHolder.valueField
					.setHint(activity.getString(R.string.ic_edit_et_hint_sex));
			entry = findEntry(3);
			if (entry != null) {
				fieldHolder.valueField.setText(entry.value.trim());
			} else {
				fieldHolder.valueField.setText("");
			}
			fieldHolder.typeIcon
					.setImageResource(R.drawable.bcr_bizcard_field_type_name);
			break;
		case 3:
			fieldHolder.valueField
					.setHint(activity.getString(R.string.ic_edit_et_hint_folk));
			entry = findEntry(4);
			if (entry != null) {
				fieldHolder.valueField.setText(entry.value.trim());
			} else {
				fieldHolder.valueField.setText("");
			}
			fieldHolder.typeIcon
					.setImageResource(R.drawable.bcr_bizcard_field_type_name);
			break;
		case 4:
			fieldHolder.valueField
					.setHint(activity.getString(R.string.ic_edit_et_hint_brthday));
			entry = findEntry(5);
			if (entry != null) {
				fieldHolder.valueField.setText(entry.value.trim());
			} else {
				fieldHolder.valueField.setText("");
			}
			fieldHolder.typeIcon
					.setImageResource(R.drawable.bcr_bizcard_field_type_name);
			break;
		case 5:
			fieldHolder.valueField
					.setHint(activity.getString(R.string.ic_edit_et_hint_address));
			entry = findEntry(6);
			if (entry != null) {
				fieldHolder.valueField.setText(entry.value.trim());
			} else {
				fieldHolder.valueField.setText("");
			}
			fieldHolder.typeIcon
					.setImageResource(R.drawable.bcr_bizcard_field_type_name);
			break;
		case 6:
			fieldHolder.valueField
					.setHint(activity.getString(R.string.ic_edit_et_hint_authority));
			entry = findEntry(7);
			if (entry != null) {
				fieldHolder.valueField.setText(entry.value.trim());
			} else {
				fieldHolder.valueField.setText("");
			}
			fieldHolder.typeIcon
					.setImageResource(R.drawable.bcr_bizcard_field_type_name);
			break;
		case 7:
			fieldHolder.valueField
					.setHint(activity.getString(R.string.ic_edit_et_hint_period));
			entry = findEntry(8);
			if (entry != null) {
				fieldHolder.valueField.setText(entry.value.trim());
			} else {
				fieldHolder.valueField.setText("");
			}
			fieldHolder.typeIcon
					.setImageResource(R.drawable.bcr_bizcard_field_type_name);
			break;
		case 8:
			fieldHolder.valueField
					.setHint(activity.getString(R.string.ic_edit_et_hint_memo));
			entry = findEntry(9);
			if (entry != null) {
				fieldHolder.valueField.setText(entry.value.trim());
			} else {
				fieldHolder.valueField.setText("");
			}
			fieldHolder.typeIcon
					.setImageResource(R.drawable.bcr_bizcard_field_type_name);
			break;
		}
		// One click listener serves both the icon and the delete button; the position tags set
		// above tell the rows apart.
		fieldHolder.typeIcon.setOnClickListener(activity.clickListener);
		// addTextChangedListener adds rather than replaces, so the watcher is taken off and put
		// back once. A recycled row still holds it while the text is set above, which marks the
		// card dirty after a field is cleared or added.
		fieldHolder.valueField.removeTextChangedListener(activity.textWatcher);
		fieldHolder.valueField.addTextChangedListener(activity.textWatcher);
		// Focus changes on any row go to the same activity listener.
		fieldHolder.valueField.setOnFocusChangeListener(activity.focusListener);

		fieldHolder.deleteButton.setOnClickListener(activity.clickListener);
		// Keeps the delete button from taking focus away from the row and its text field.
		fieldHolder.deleteButton.setFocusable(false);
		fieldHolder.deleteButton.setFocusableInTouchMode(false);

		return view;
	}

	@Override
	public void notifyDataSetChanged() {
		// Any full data change also makes the activity's field list refresh itself.
		super.notifyDataSetChanged();
		activity.fieldList.refresh();
	}
}
