/*
 * Lists car brands for an index-letter list. getView shows a letter header above a row only when
 * getPositionForSection, scanning from the top, finds that row to be the first brand whose
 * sortLetters starts with the same upper-cased character. The list is held by reference and
 * replaced whole through updateListView. Headers therefore come out right only when brands with
 * one letter sit together, in the order the caller sorted them. Logos load through the shared
 * ImageLoader.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.CarBrandsItems;
import com.jalvano.chebaoapp.utils.CustomImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Car brands grouped by index letter: each row shows the logo and name, and the first brand of
 * a letter also shows that letter above it.
 */
public class SortAdapter extends BaseAdapter {

    private List<CarBrandsItems> list;
    private LayoutInflater mLayoutInflater;

    public SortAdapter(Context context, List<CarBrandsItems> list) {
        this.list = list;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Shows the given list instead of the current one.
     */
    public void updateListView(List<CarBrandsItems> list) {
        // Only the reference changes, so later edits the caller makes to this same list show after
        // the next notifyDataSetChanged.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Gives the position of the first brand whose index letter starts with the given character,
     * or -1 when no brand has it.
     */
    public int getPositionForSection(int section) {
        // A linear scan that costs up to the list size, and getView calls it once per row.
        // Example: sortLetters "B","B","C" with section 'C' gives 2, and section 'A' gives -1.
        for (int i = 0; i < list.size(); i++) {
            String letters = list.get(i).sortLetters;
            // Null or empty sortLetters are skipped, so such brands never match any section.
            if (letters != null && !letters.equals("") && letters.toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView;
        if (convertView == null) {
            holderView = new HolderView();
            convertView = mLayoutInflater.inflate(R.layout.adapter_car_brand_sort, parent, false);
            holderView.tv_letter = (TextView) convertView.findViewById(R.id.tv_sort_letter);
            holderView.iv_logo = (ImageView) convertView.findViewById(R.id.iv_brand_logo);
            holderView.tv_name = (TextView) convertView.findViewById(R.id.tv_brand_name);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        CarBrandsItems item = list.get(position);
        String letters = item.sortLetters;
        // A row gets the header only when it is the first match for its own letter. For "B","B",
        // row 0 shows "B" and row 1 hides it. Brands without letters never show one.
        boolean firstOfLetter = letters != null && !letters.equals("")
                && getPositionForSection(letters.toUpperCase().charAt(0)) == position;
        if (firstOfLetter) {
            holderView.tv_letter.setVisibility(View.VISIBLE);
            holderView.tv_letter.setText(letters);
        } else {
            // A recycled row may still carry a visible header from an earlier position, so it has
            // to be hidden here.
            holderView.tv_letter.setVisibility(View.GONE);
        }
        holderView.tv_name.setText(item.brand_name);
        ImageLoader.getInstance().displayImage(item.logo, holderView.iv_logo,
                CustomImageOptions.getWholeOptions());
        return convertView;
    }

    class HolderView {
        TextView tv_letter;
        ImageView iv_logo;
        TextView tv_name;
    }
}
