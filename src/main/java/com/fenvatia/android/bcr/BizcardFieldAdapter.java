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

/**
 * List adapter for ABizcardEdit with rows 0 to 8, each bound to the field of type row plus one.
 */
final class BizcardFieldAdapter extends BaseAdapter
{
  final ABizcardEdit edit;
  private LayoutInflater inflater;

  public BizcardFieldAdapter(ABizcardEdit paramABizcardEdit, Context paramContext)
  {
    this.edit = paramABizcardEdit;
    this.inflater = LayoutInflater.from(paramContext);
  }

  /**
   * Returns the first field with that type, or null.
   */
  private ContactItem findFieldByType(int paramInt)
  {
    for (int i = 0; i < this.edit.bizcard.entries.size(); i++)
    {
      if (((ContactItem)this.edit.bizcard.entries.get(i)).type == paramInt)
        return (ContactItem)this.edit.bizcard.entries.get(i);
    }
    return null;
  }

  @Override
  public final int getCount()
  {
    Log.d("ocr", "<<---- bizcard.entries.size()------------->>" + this.edit.bizcard.entries.size());
    return this.edit.bizcard.entries.size();
  }

  @Override
  public final Object getItem(int paramInt)
  {
    return (ContactItem)this.edit.bizcard.entries.get(paramInt);
  }

  @Override
  public final long getItemId(int paramInt)
  {
    // Every row has id 0, so ids cannot tell rows apart.
    return 0L;
  }

  @Override
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    BizcardFieldViewHolder localBizcardFieldViewHolder;
    // A reused row keeps its holder in the tag, and the inflated views are reused instead of being
    // looked up again.
    if ((paramView != null) && (paramView.getTag() != null))
    {
      localBizcardFieldViewHolder = (BizcardFieldViewHolder)paramView.getTag();
    }
    else
    {
      localBizcardFieldViewHolder = new BizcardFieldViewHolder(this);
      View localView = this.inflater.inflate(R.layout.bcr_list_item_bizcard_edit, null);
      localBizcardFieldViewHolder.typeIcon = ((ImageView)localView.findViewById(R.id.bizcard_edit_field_type));
      localBizcardFieldViewHolder.valueField = ((EditText)localView.findViewById(R.id.bizcard_edit_field_value));
      localBizcardFieldViewHolder.deleteButton = ((Button)localView.findViewById(R.id.bizcard_edit_field_delete));
      localView.setTag(localBizcardFieldViewHolder);
      paramView = localView;
    }
    // Each child view is tagged with the row index so the shared listeners know which row fired.
    localBizcardFieldViewHolder.typeIcon.setTag(Integer.valueOf(paramInt));
    localBizcardFieldViewHolder.valueField.setTag(Integer.valueOf(paramInt));
    localBizcardFieldViewHolder.deleteButton.setTag(Integer.valueOf(paramInt));
    localBizcardFieldViewHolder.valueField.removeTextChangedListener(this.edit.textWatcher);
    // Row n shows the field whose type is n + 1
    switch (paramInt)
    {
    case 0:
    {
      localBizcardFieldViewHolder.valueField.setHint(this.edit.getString(R.string.ic_edit_et_hint_name));
      ContactItem localContactItem9 = findFieldByType(1);
      if (localContactItem9 != null)
        localBizcardFieldViewHolder.valueField.setText(localContactItem9.value.trim());
      else
        localBizcardFieldViewHolder.valueField.setText("");
      localBizcardFieldViewHolder.typeIcon.setImageResource(R.drawable.bcr_bizcard_field_type_name);
      break;
    }
    case 1:
    {
      localBizcardFieldViewHolder.valueField.setHint(this.edit.getString(R.string.ic_edit_et_hint_icno));
      ContactItem localContactItem8 = findFieldByType(2);
      if (localContactItem8 != null)
        localBizcardFieldViewHolder.valueField.setText(localContactItem8.value.trim());
      else
        localBizcardFieldViewHolder.valueField.setText("");
      localBizcardFieldViewHolder.typeIcon.setImageResource(R.drawable.bcr_bizcard_field_type_name);
      break;
    }
    case 2:
    {
      localBizcardFieldViewHolder.valueField.setHint(this.edit.getString(R.string.ic_edit_et_hint_sex));
      ContactItem localContactItem7 = findFieldByType(3);
      if (localContactItem7 != null)
        localBizcardFieldViewHolder.valueField.setText(localContactItem7.value.trim());
      else
        localBizcardFieldViewHolder.valueField.setText("");
      localBizcardFieldViewHolder.typeIcon.setImageResource(R.drawable.bcr_bizcard_field_type_name);
      break;
    }
    case 3:
    {
      localBizcardFieldViewHolder.valueField.setHint(this.edit.getString(R.string.ic_edit_et_hint_folk));
      ContactItem localContactItem6 = findFieldByType(4);
      if (localContactItem6 != null)
        localBizcardFieldViewHolder.valueField.setText(localContactItem6.value.trim());
      else
        localBizcardFieldViewHolder.valueField.setText("");
      localBizcardFieldViewHolder.typeIcon.setImageResource(R.drawable.bcr_bizcard_field_type_name);
      break;
    }
    case 4:
    {
      localBizcardFieldViewHolder.valueField.setHint(this.edit.getString(R.string.ic_edit_et_hint_brthday));
      ContactItem localContactItem5 = findFieldByType(5);
      if (localContactItem5 != null)
        localBizcardFieldViewHolder.valueField.setText(localContactItem5.value.trim());
      else
        localBizcardFieldViewHolder.valueField.setText("");
      localBizcardFieldViewHolder.typeIcon.setImageResource(R.drawable.bcr_bizcard_field_type_name);
      break;
    }
    case 5:
    {
      localBizcardFieldViewHolder.valueField.setHint(this.edit.getString(R.string.ic_edit_et_hint_address));
      ContactItem localContactItem4 = findFieldByType(6);
      if (localContactItem4 != null)
        localBizcardFieldViewHolder.valueField.setText(localContactItem4.value.trim());
      else
        localBizcardFieldViewHolder.valueField.setText("");
      localBizcardFieldViewHolder.typeIcon.setImageResource(R.drawable.bcr_bizcard_field_type_name);
      break;
    }
    case 6:
    {
      localBizcardFieldViewHolder.valueField.setHint(this.edit.getString(R.string.ic_edit_et_hint_authority));
      ContactItem localContactItem3 = findFieldByType(7);
      if (localContactItem3 != null)
        localBizcardFieldViewHolder.valueField.setText(localContactItem3.value.trim());
      else
        localBizcardFieldViewHolder.valueField.setText("");
      localBizcardFieldViewHolder.typeIcon.setImageResource(R.drawable.bcr_bizcard_field_type_name);
      break;
    }
    case 7:
    {
      localBizcardFieldViewHolder.valueField.setHint(this.edit.getString(R.string.ic_edit_et_hint_period));
      ContactItem localContactItem2 = findFieldByType(8);
      if (localContactItem2 != null)
        localBizcardFieldViewHolder.valueField.setText(localContactItem2.value.trim());
      else
        localBizcardFieldViewHolder.valueField.setText("");
      localBizcardFieldViewHolder.typeIcon.setImageResource(R.drawable.bcr_bizcard_field_type_name);
      break;
    }
    case 8:
    {
      localBizcardFieldViewHolder.valueField.setHint(this.edit.getString(R.string.ic_edit_et_hint_memo));
      ContactItem localContactItem1 = findFieldByType(9);
      if (localContactItem1 != null)
        localBizcardFieldViewHolder.valueField.setText(localContactItem1.value.trim());
      else
        localBizcardFieldViewHolder.valueField.setText("");
      localBizcardFieldViewHolder.typeIcon.setImageResource(R.drawable.bcr_bizcard_field_type_name);
      break;
    }
    default:
      break;
    }
    localBizcardFieldViewHolder.typeIcon.setOnClickListener(this.edit.clickListener);
    // The watcher was taken off before the text was set, so each field holds it once.
    localBizcardFieldViewHolder.valueField.addTextChangedListener(this.edit.textWatcher);
    localBizcardFieldViewHolder.valueField.setOnFocusChangeListener(this.edit.focusChangeListener);
    localBizcardFieldViewHolder.deleteButton.setOnClickListener(this.edit.clickListener);
    // Delete is made non-focusable so tapping it does not steal focus from the text field.
    localBizcardFieldViewHolder.deleteButton.setFocusable(false);
    localBizcardFieldViewHolder.deleteButton.setFocusableInTouchMode(false);
    return paramView;
  }

  /**
   * Every data change also refreshes fieldList and marks the card dirty.
   */
  @Override
  public final void notifyDataSetChanged()
  {
    super.notifyDataSetChanged();
    this.edit.fieldList.refresh();
    this.edit.needsSaveConfirm = true;
  }

  /**
   * Refreshes one row instead of the whole list, and also marks the card dirty.
   */
  public final void markFieldChanged(int paramInt)
  {
    super.notifyDataSetChanged();
    this.edit.fieldList.refreshItem(paramInt);
    this.edit.needsSaveConfirm = true;
  }
}
