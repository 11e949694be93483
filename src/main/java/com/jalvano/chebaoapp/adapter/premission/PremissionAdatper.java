/*
 * Shows a list of strings as bulleted text rows, one TextView per row, with that view cached in a
 * ViewHolder tag for recycling. The caller assigns the public list, and a null list yields zero
 * rows.
 */
package com.jalvano.chebaoapp.adapter.premission;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;

import java.util.ArrayList;

public class PremissionAdatper extends BaseAdapter {

    public ArrayList<String> list;
    private Context context;
    public PremissionAdatper(Context context) {
        this.context = context;
    }
    @Override
    public int getCount() {
        int count = 0;
        try {
            count = list.size();
        }catch (Exception e){
            e.printStackTrace();
        }
        return count;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position converted to a String, not the list entry; position 2 yields "2".
        return String.valueOf(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null){
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.cell_premission_item,viewGroup,false);
            holder.textView = view.findViewById(R.id.text);
            view.setTag(holder);

        }else {
            holder = (ViewHolder) view.getTag();
        }
        // Each entry gets a leading middle dot, so "camera" is shown as "·camera".
        holder.textView.setText("·" +list.get(i));
        return view;
    }
    class ViewHolder{
        TextView textView;

    }
}
