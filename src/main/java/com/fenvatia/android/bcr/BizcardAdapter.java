package com.fenvatia.android.bcr;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvatia.android.bcr.camera.BizCardDatabase;
import com.fenvatia.android.bcr.relation.ContactCard;

import mellerel.plate.number.R;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The list view adapter for main bizcard list view.
 * 
 */
final class BizcardAdapter extends BaseAdapter {

    /** the main activity */
    final AMain main;

    /** the current selected item */
    private int selectedPosition = -1;
    /** the search key highlighter */
    Pattern highlightPattern = null;

    /** the icon listener that opens the bizcard image */
    private OnClickListener imageClickListener = new BizcardClickListener(this);

    /** the image listener for image not exists */
    private OnClickListener missingImageListener = new MissingImageClickListener(this);

    private LayoutInflater inflater;

    /**
     * Replaces every entry of main.displayCards with a copy reloaded from BizCardDatabase by its
     * contactId, so the list shows the stored fields rather than the entries it was given.
     */
    public BizcardAdapter(AMain main, Context context) {
        this.main = main;
        for (int i = 0; i < main.displayCards.size(); i++) {
            String id = String.valueOf(main.displayCards.get(i).contactId);
            BizCardDatabase bizdb = BizCardDatabase.getInstance(main);
            ContactCard card = bizdb.getCardWithFields(id);
            main.displayCards.set(i, card);
        }
        inflater = LayoutInflater.from(context);
    }

    /**
     * highlight the matching text in search result.
     * 
     * @param text
     *            the text to search
     * @return the styled text
     */
    private SpannableString highlightMatches(String text) {
        // A span is returned even with no search key, so callers can always pass the result to
        // setText.
        SpannableString span = new SpannableString(text);
        if (highlightPattern != null) {
            Matcher m = highlightPattern.matcher(span);
            // Each non-overlapping match gets an opaque blue foreground span; an empty pattern is
            // never compiled because notifyDataSetChanged sets it to null for an empty key.
            while (m.find()) {
                int s = m.start();
                int e = m.end();
                span.setSpan(new ForegroundColorSpan(0xff0000ff), s, e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return span;
    }

    /**
     * gets the bizcard's information for the specific position.
     * 
     * @param position
     *            the position index
     * @return the bizcard item
     */
    private ContactCard getBizcard(int position) {
        return main.displayCards.get(position);
    }

    /**
     * clear the selection status.
     */
    public final void clearSelection() {
        // Resetting selectedPosition before notifyDataSetChanged makes the redraw use the normal
        // item layout for every row.
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * toggle the select status of the specific item.
     * 
     * @param position
     *            the item position to change
     */
    public final void toggleSelection(int position) {
        // Selection state lives in main.displayCards, not in this adapter, so it survives a new
        // adapter being built over the same list.
        if (main.displayCards.isChecked(position)) {
            main.displayCards.setChecked(position, false);
        } else {
            main.displayCards.setChecked(position, true);
        }
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return main.displayCards.size();
    }

    @Override
    public final Object getItem(int position) {
        return getBizcard(position);
    }

    @Override
    public final long getItemId(int position) {
        // All rows report id 0, so stable ids cannot be used to tell items apart.
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view;
        ContactCard card = getBizcard(position);
        // Only non-selected rows build or reuse a ViewHolder; a recycled view without a tag is
        // inflated again so the holder is never taken from a foreign view.
        if (position != selectedPosition) {
            if (convertView == null || convertView.getTag() == null) {
                view = inflater.inflate(R.layout.bcr_list_item_main_bizcard, null);
                holder = new ViewHolder(this);
                holder.icon = (ImageView) view.findViewById(R.id.main_bizcard_icon);
                holder.name = (TextView) view.findViewById(R.id.main_bizcard_name);
                holder.titleJob = (TextView) view.findViewById(R.id.main_bizcard_title_job);
                holder.companyDept = ((TextView) view.findViewById(R.id.main_bizcard_company_dept));
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            // Checked cards get the gray background; the background is set on every bind because
            // views are recycled.
            if (card.checked) {
                view.setBackgroundResource(R.drawable.bcr_main_bizcard_gray);
            } else {
                view.setBackgroundResource(R.drawable.bcr_main_bizcard);
            }
        } else {
            view = convertView;
        }
        // The contact id on the icon is what BizcardClickListener sends as "bizId".
        holder.icon.setTag(card.contactId);
        if (card.icon != null && card.icon.length > 0) {
            holder.icon.setImageBitmap(BitmapFactory.decodeByteArray(card.icon, 0, card.icon.length));
        } else {
            holder.icon.setImageResource(R.drawable.icon);
        }
        // The name row shows card.displayName, highlighted for the current search key.
        holder.name.setText(highlightMatches(card.displayName));
        if (card.displayInfo1 != null && !"".equals(card.displayInfo1)) {
            holder.titleJob.setVisibility(View.VISIBLE);
            holder.titleJob.setText(highlightMatches(card.displayInfo1));
        } else {
            holder.titleJob.setVisibility(View.GONE);
        }
        // The space is always added, so the row is hidden when only that space is left, e.g. "" +
        // " " + "" gives " ".
        final String company = card.displayInfo2 + " " + card.displayInfo3;
        if ("".equals(company.trim())) {
            holder.companyDept.setVisibility(View.GONE);
        } else {
            holder.companyDept.setVisibility(View.VISIBLE);
            holder.companyDept.setText(highlightMatches(company));
        }
        // The listener is chosen by whether the image file exists now, so a deleted image shows
        // the missing-image message instead of opening the viewer.
        if (card.imagePath != null && new File(card.imagePath).exists()) {
            holder.icon.setOnClickListener(imageClickListener);
        } else {
            holder.icon.setOnClickListener(missingImageListener);
        }
        return view;
    }

    @Override
    public final void notifyDataSetChanged() {
        // The pattern is rebuilt from the search box on every refresh, so highlighting follows the
        // current key.
        if ("".equals(main.searchEdit.getText().toString())) {
            highlightPattern = null;
        } else {
            // the search key is plain text, not a regular expression
            highlightPattern = Pattern.compile(Pattern.quote(main.searchEdit.getText().toString()));
        }
        super.notifyDataSetChanged();
    }
}
