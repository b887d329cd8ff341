/*
 * List adapter for the card edit screen that builds one row per entry in the card's entries list,
 * each with a type icon, an editable value and a delete button. Rows are matched to entries by
 * type rather than by list index: row n looks up the first entry of type n + 1. Rows are recycled
 * through a holder kept in the row's tag. Every child view is tagged with its row position so the
 * edit screen's shared click, focus and text listeners can find the entry. Both notify methods
 * refresh the edit screen's field list and mark the card as changed.
 */
package com.fenvatia.android.bcr;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.fenvatia.android.bcr.relation.ContactItem;

import mellerel.plate.number.R;

final class BizcardFieldAdapter extends BaseAdapter
{
  /**
   * Edit screen whose card entries, shared listeners and field list the adapter reads and drives.
   */
  final ABizcardEdit edit;
  private LayoutInflater inflater;

  public BizcardFieldAdapter(ABizcardEdit edit, Context context)
  {
    this.edit = edit;
    this.inflater = LayoutInflater.from(context);
  }

  /**
   * Linear scan that returns the first entry with the given type, or null when none has it; if two
   * entries share a type, only the first is returned.
   */
  private ContactItem findFieldByType(int type)
  {
    for (int i = 0; i < this.edit.bizcard.entries.size(); i++)
    {
      if (this.edit.bizcard.entries.get(i).type == type)
        return this.edit.bizcard.entries.get(i);
    }
    return null;
  }

  @Override
  public final int getCount()
  {
    Log.d("ocr", "<<---- bizcard.entries.size()------------->>" + this.edit.bizcard.entries.size());
    // The row count equals the number of entries, while the switch in getView fills only positions
    // 0 to 8.
    return this.edit.bizcard.entries.size();
  }

  @Override
  public final Object getItem(int position)
  {
    return this.edit.bizcard.entries.get(position);
  }

  @Override
  public final long getItemId(int position)
  {
    // Every row reports id 0; BaseAdapter's default hasStableIds is false.
    return 0L;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    BizcardFieldViewHolder holder;
    // A recycled row is reused only if it carries a holder tag; otherwise a new row is inflated
    // and its three child views are cached in a fresh holder.
    if ((convertView != null) && (convertView.getTag() != null))
    {
      holder = (BizcardFieldViewHolder)convertView.getTag();
    }
    else
    {
      holder = new BizcardFieldViewHolder(this);
      // With a null parent the row is not attached here, and the layout_ attributes on the
      // layout's root are not applied.
      View row = this.inflater.inflate(R.layout.bcr_list_item_bizcard_edit, null);
      holder.typeIcon = ((ImageView)row.findViewById(R.id.bizcard_edit_field_type));
      holder.valueField = ((EditText)row.findViewById(R.id.bizcard_edit_field_value));
      holder.deleteButton = ((Button)row.findViewById(R.id.bizcard_edit_field_delete));
      row.setTag(holder);
      convertView = row;
    }
    // Tags are reset on every bind because a recycled row may have shown another position; the
    // click and focus listeners read them to find the entry.
    holder.typeIcon.setTag(Integer.valueOf(position));
    holder.valueField.setTag(Integer.valueOf(position));
    holder.deleteButton.setTag(Integer.valueOf(position));
    // The watcher comes off before setText so that filling the row does not mark the card as
    // changed.
    holder.valueField.removeTextChangedListener(this.edit.textWatcher);
    // Row n shows the field whose type is n + 1
    switch (position)
    {
    // Example: position 0 uses the name hint and shows the trimmed value of the type 1 entry, or
    // an empty box when there is none; each later case repeats this with the next hint and type.
    case 0:
    {
      holder.valueField.setHint(this.edit.getString(R.string.ic_edit_et_hint_name));
      ContactItem field = findFieldByType(1);
      // The value is shown trimmed, so if the row then loses focus the focus listener stores the
      // trimmed text back.
      if (field != null)
        holder.valueField.setText(field.value.trim());
      else
        holder.valueField.setText("");
      holder.typeIcon.setImageResource(R.drawable.bcr_bizcard_field_type_name);
      break;
    }
    case 1:
    {
      holder.valueField.setHint(this.edit.getString(R.string.ic_edit_et_hint_icno));
      ContactItem field = findFieldByType(2);
      if (field != null)
        holder.valueField.setText(field.value.trim());
      else
        holder.valueField.setText("");
      // Every row uses the same name icon, whatever its type.
      holder.typeIcon.setImageResource(R.drawable.bcr_bizcard_field_type_name);
      break;
    }
    case 2:
    {
      holder.valueField.setHint(this.edit.getString(R.string.ic_edit_et_hint_sex));
      ContactItem field = findFieldByType(3);
      if (field != null)
        holder.valueField.setText(field.value.trim());
      else
        holder.valueField.setText("");
      holder.typeIcon.setImageResource(R.drawable.bcr_bizcard_field_type_name);
      break;
    }
    case 3:
    {
      holder.valueField.setHint(this.edit.getString(R.string.ic_edit_et_hint_folk));
      ContactItem field = findFieldByType(4);
      if (field != null)
        holder.valueField.setText(field.value.trim());
      else
        holder.valueField.setText("");
      holder.typeIcon.setImageResource(R.drawable.bcr_bizcard_field_type_name);
      break;
    }
    case 4:
    {
      holder.valueField.setHint(this.edit.getString(R.string.ic_edit_et_hint_brthday));
      ContactItem field = findFieldByType(5);
      if (field != null)
        holder.valueField.setText(field.value.trim());
      else
        holder.valueField.setText("");
      holder.typeIcon.setImageResource(R.drawable.bcr_bizcard_field_type_name);
      break;
    }
    case 5:
    {
      holder.valueField.setHint(this.edit.getString(R.string.ic_edit_et_hint_address));
      ContactItem field = findFieldByType(6);
      if (field != null)
        holder.valueField.setText(field.value.trim());
      else
        holder.valueField.setText("");
      holder.typeIcon.setImageResource(R.drawable.bcr_bizcard_field_type_name);
      break;
    }
    case 6:
    {
      holder.valueField.setHint(this.edit.getString(R.string.ic_edit_et_hint_authority));
      ContactItem field = findFieldByType(7);
      if (field != null)
        holder.valueField.setText(field.value.trim());
      else
        holder.valueField.setText("");
      holder.typeIcon.setImageResource(R.drawable.bcr_bizcard_field_type_name);
      break;
    }
    case 7:
    {
      holder.valueField.setHint(this.edit.getString(R.string.ic_edit_et_hint_period));
      ContactItem field = findFieldByType(8);
      if (field != null)
        holder.valueField.setText(field.value.trim());
      else
        holder.valueField.setText("");
      holder.typeIcon.setImageResource(R.drawable.bcr_bizcard_field_type_name);
      break;
    }
    case 8:
    {
      holder.valueField.setHint(this.edit.getString(R.string.ic_edit_et_hint_memo));
      ContactItem field = findFieldByType(9);
      if (field != null)
        holder.valueField.setText(field.value.trim());
      else
        holder.valueField.setText("");
      holder.typeIcon.setImageResource(R.drawable.bcr_bizcard_field_type_name);
      break;
    }
    default:
      break;
    }
    // The setOn...Listener calls replace any earlier listener, so recycling a row adds no
    // duplicates.
    holder.typeIcon.setOnClickListener(this.edit.clickListener);
    // The watcher was taken off before the text was set, so each field holds it once.
    holder.valueField.addTextChangedListener(this.edit.textWatcher);
    holder.valueField.setOnFocusChangeListener(this.edit.focusChangeListener);
    holder.deleteButton.setOnClickListener(this.edit.clickListener);
    // Making the delete button unfocusable, also in touch mode, keeps it from taking focus from
    // the value field when tapped.
    holder.deleteButton.setFocusable(false);
    holder.deleteButton.setFocusableInTouchMode(false);
    return convertView;
  }

  /**
   * Full refresh: after BaseAdapter notifies its observers, the edit screen's field list is
   * refreshed and the card is marked as needing a save confirm. Used after adding an entry or
   * blanking a value.
   */
  @Override
  public final void notifyDataSetChanged()
  {
    super.notifyDataSetChanged();
    this.edit.fieldList.refresh();
    this.edit.needsSaveConfirm = true;
  }

  /**
   * Single-row variant: observers are still notified for the whole set, but the field list
   * refreshes only the given position. Used after a row's type changes.
   */
  public final void markFieldChanged(int position)
  {
    super.notifyDataSetChanged();
    this.edit.fieldList.refreshItem(position);
    this.edit.needsSaveConfirm = true;
  }
}
