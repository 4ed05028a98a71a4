/*
 * Binds country entries into an indexed list that has letter headings and rows showing a country's
 * name and its dialing code with a leading plus sign. The indexable library decides where the
 * headings go and asks this adapter separately for title holders and content holders.
 */
package com.evnotra.lib.utilandview.dialog.areacodepicker;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnotra.lib.utilandview.R;

import me.yokeyword.indexablerv.IndexableAdapter;

public class AreaCodeAdapter extends IndexableAdapter<CountryEntity> {
    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.l_index_letter, parent, false);
        // RecyclerView.ViewHolder is abstract, which is why this empty anonymous subclass is
        // needed; onBindTitleViewHolder casts itemView to TextView, so the root of l_index_letter
        // has to be a TextView.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.l_area_code_item, parent, false);
        return new CountryViewHolder(view);
    }

    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String letters) {
        TextView textView = (TextView) holder.itemView;
        textView.setText(letters);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, CountryEntity country) {
        // Holders arriving here must come from onCreateContentViewHolder, because they are cast to CountryViewHolder.
        CountryViewHolder viewHolder = (CountryViewHolder) holder;
        viewHolder.countryName.setText(country.getName());
        // A code of 44 is shown as +44.
        viewHolder.codeText.setText("+" + country.getCode());
    }

    /**
     * Holds the two text views found once for each inflated row, so binding does not search the
     * layout again.
     */
    class CountryViewHolder extends RecyclerView.ViewHolder {
        TextView countryName;
        TextView codeText;

         CountryViewHolder(View itemView) {
            super(itemView);
            countryName = (TextView) itemView.findViewById(R.id.tv_country);
            codeText = (TextView) itemView.findViewById(R.id.tv_code);
        }
    }
}
