package com.jalvano.chebaoapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Rows of a pop-up choice list. Each row is the given TextView layout with an icon at its right
 * end: the pressed icon and the highlight colour on the chosen row, the normal icon on the others.
 */
public class PopupAdapter extends ArrayAdapter<String> {

    /**
     * normalIcon and pressIcon are drawable resource ids; 0 would show no icon.
     */
    private final int normalIcon;
    private final int pressIcon;
    /** The chosen row, or -1 when none is chosen yet. */
    private int pressPosition = -1;

    /**
     * @param resource   a layout whose root is a TextView
     * @param normalIcon drawable shown on rows that are not chosen
     * @param pressIcon  drawable shown on the chosen row
     */
    public PopupAdapter(Context context, int resource, String[] objects, int normalIcon, int pressIcon) {
        super(context, resource, objects);
        this.normalIcon = normalIcon;
        this.pressIcon = pressIcon;
    }

    /**
     * Marks the row at position as chosen; call notifyDataSetChanged to redraw.
     */
    public void setPressPostion(int position) {
        pressPosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast needs the layout's root to be a TextView. Rows are recycled, so every field set
        // below must be set on each call.
        TextView view = (TextView) super.getView(position, convertView, parent);
        boolean pressed = position == pressPosition;
        // Both branches set icon and colour, so a recycled row that was chosen loses its pressed
        // look.
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, pressed ? pressIcon : normalIcon, 0);
        // The colour is ARGB: black at alpha 0xDE, about 87% opaque.
        view.setTextColor(pressed ? Color.parseColor("#3397e7") : Color.parseColor("#DE000000"));
        return view;
    }
}
