package com.jalvano.chebaoapp.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Base of wheel adapters whose rows show a text. Each row is inflated from the item layout and
 * its text goes into the view with the item text id (or into the row itself when that id is 0
 * and the row is a TextView). A new row starts with the large text size when it is the current
 * item and the small one otherwise; every text view made is kept for later resizing.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResourceId;
    protected int itemTextResourceId;
    private int currentIndex;
    private int maxsize;
    private int minsize;
    /**
     * This list only grows here.
     */
    private ArrayList<View> textViews = new ArrayList<View>();
    private List<DataSetObserver> datasetObservers = new LinkedList<DataSetObserver>();

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource,
                                       int currentIndex, int maxsize, int minsize) {
        this.context = context;
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
        this.currentIndex = currentIndex;
        this.maxsize = maxsize;
        this.minsize = minsize;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Sets the id of the text view inside the item layout.
     */
    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    /**
     * The text views of all rows made so far.
     */
    public ArrayList<View> getTestViews() {
        // Returns the live list, not a copy.
        return textViews;
    }

    /**
     * The text shown in the row at the given index.
     */
    protected abstract CharSequence getItemText(int index);

    /**
     * The data item behind the row at the given index.
     */
    protected abstract Object getItem(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Indexes outside 0..count-1 give null instead of a row.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        boolean isNew = convertView == null;
        if (isNew) {
            convertView = inflater.inflate(itemResourceId, parent, false);
        }
        TextView textView;
        if (itemTextResourceId == 0 && convertView instanceof TextView) {
            textView = (TextView) convertView;
        } else {
            textView = (TextView) convertView.findViewById(itemTextResourceId);
        }
        textView.setText(getItemText(index));
        // A recycled row keeps its earlier text size and is not added again. A reused row that
        // becomes current therefore keeps its old size.
        if (isNew) {
            // The sizes are in sp, the unit setTextSize(float) uses.
            textView.setTextSize(index == currentIndex ? maxsize : minsize);
            textViews.add(textView);
        }
        return convertView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        // Empty rows are blank views, reused when given.
        return convertView != null ? convertView : new View(context);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        datasetObservers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        datasetObservers.remove(observer);
    }
}
