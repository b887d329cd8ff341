/*
 * Feeds a list view with one row per ContactItem from a PinyinList, showing each item's value in a
 * label, or in an edit box with a button for the row whose index is in selectedPosition. Each
 * row's label and edit box carry their position as an Integer tag. The same click, long-click and
 * focus listener objects, each built with a reference to this adapter, are attached to every row.
 * LongClickHandler reads the label tag to set selectedPosition and redraw, and clearSelection
 * resets it to -1, so at most one row is in edit form at a time.
 */
package com.fenvatia.android.bcr.camera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvatia.android.bcr.relation.ContactItem;
import com.fenvatia.android.bcr.relation.PinyinList;

import mellerel.plate.number.R;

/**
 * Subclass of BaseAdapter for rendering the roster of contact fields
 */
public final class FieldAdapter extends BaseAdapter {
    PinyinList fields;
    Context context;
    /**
     * selectedPosition is -1 when no row is in edit form; any other value is compared with
     * position in getView to pick the row that shows the edit box.
     */
    int layoutMode, selectedPosition = -1;
    private LayoutInflater inflater;
    /**
     * One instance of each listener is created per adapter and attached to every row in getView,
     * instead of a new listener per bind.
     */
    private View.OnLongClickListener longClickHandler = new LongClickHandler(this);
    private View.OnClickListener clickHandler = new FieldClickListener(this);
    private View.OnFocusChangeListener focusHandler = new FieldFocusListener(this);
    ActionListener listener;

    public FieldAdapter(Context context, PinyinList fields, int layoutMode) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.fields = fields;
        this.layoutMode = layoutMode;
    }

    public final void setListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * No notifyDataSetChanged is called here, so the list keeps showing old rows until something
     * else triggers a refresh.
     */
    public final void setFields(PinyinList fields) {
        this.fields = fields;
    }

    public final void clearSelection() {
        // Notifies only when a row was actually selected, so calling this with nothing selected
        // causes no redraw.
        if (selectedPosition != -1) {
            selectedPosition = -1;
            notifyDataSetChanged();
        }
    }

    @Override
    public final int getCount() {
        return fields.size();
    }

    @Override
    public final Object getItem(int position) {
        return getField(position);
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    private ContactItem getField(int position) {
        return fields.get(position);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ContactItem field = getField(position);
        FieldViewHolder holder;

        // Set up a ViewHolder to provide a performance gain by caching handles to 
        // the component views for later lookup
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.bcr_list_item_field, null);
            holder = new FieldViewHolder(this);
            holder.label = (TextView) convertView.findViewById(R.id.field_adapter_view);
            holder.editText = (EditText) convertView.findViewById(R.id.field_adapter_edit);
            holder.button = (Button) convertView.findViewById(R.id.field_adapter_ok);
            convertView.setTag(holder);
        } else {
            // Acquire the handles from our cache
            holder = (FieldViewHolder) convertView.getTag();
        }

        // Both branches set all three visibilities because a recycled view may come from the
        // selected row; a view that showed the edit box at position 3 and is reused for position 7
        // must hide it again.
        if (selectedPosition == position) {
            holder.label.setVisibility(View.GONE);
            holder.editText.setVisibility(View.VISIBLE);
            holder.button.setVisibility(View.VISIBLE);
        } else {
            holder.label.setVisibility(View.VISIBLE);
            holder.editText.setVisibility(View.GONE);
            holder.button.setVisibility(View.GONE);
        }

        // Tags are rewritten on every bind because a recycled view still holds its previous row's
        // index.
        holder.label.setTag(Integer.valueOf(position));
        holder.label.setText(field.value);
        holder.editText.setTag(Integer.valueOf(position));
        // The edit box is refilled from the stored value on each bind, so text typed but not saved
        // is replaced whenever the list redraws.
        holder.editText.setText(field.value);
        holder.button.setFocusable(false);
        holder.button.setFocusableInTouchMode(false);
        holder.label.setOnClickListener(clickHandler);
        holder.label.setOnLongClickListener(longClickHandler);
        holder.editText.setOnFocusChangeListener(focusHandler);
        holder.button.setOnClickListener(clickHandler);

        return convertView;
    }
}
