/*
 * Binds a list of user notifications to rows and reacts to taps on them. Each row shows the
 * creation time, an optional banner image, an optional title, the content, a new badge and a
 * read-more strip. A row whose item carries a command opens its target through
 * H5TurnToActivityUtil when tapped. The tap marks that item read in the shared list, saves the
 * push numbers of the read items with Hawk, and refreshes the list so the badge disappears.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.H5TurnToActivityUtil;
import com.jalvano.chebaoapp.model.UserNotificationDataList;
import com.jalvano.chebaoapp.utils.CustomImageOptions;
import com.jalvano.chebaoapp.utils.DensityUtil;
import com.jalvano.chebaoapp.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.hawk.Hawk;

import java.util.List;

public class InfomationListAdapter extends BaseAdapter {

    private Context context ;
    /**
     * Owned by the caller and used directly: the click handler writes is_read into these items, so
     * the caller sees the change.
     */
    private List<UserNotificationDataList> list ;

    private LayoutInflater inflater ;
    private DisplayImageOptions mOption;
    private int screen_width ;

    /**
     * Buffer for the comma-joined push numbers that the click handler saves; it is a field, so it
     * persists across clicks and rows.
     */
    private StringBuffer sb = new StringBuffer() ;

    public InfomationListAdapter(Context context , List<UserNotificationDataList> list) {
        this.context = context ;
        this.list = list ;
        inflater = LayoutInflater.from(context) ;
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HolderView holder ;
        // Screen width and image options are fetched on every bind; the width is needed just below
        // to size the banner.
        screen_width = ScreenUtils.getScreenWidth(context) ;
        mOption = CustomImageOptions.getWholeOptions();
        // Child views are looked up only when a row is first inflated, then reused through the tag
        // on recycled rows.
        if (convertView == null) {
            holder = new HolderView() ;
            convertView = inflater.inflate(R.layout.adapter_infomation_list,null) ;
            holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item) ;
            holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img) ;
            holder.iv_new_icon = (ImageView) convertView.findViewById(R.id.iv_new_icon) ;
            holder.rl_read_more = (RelativeLayout) convertView.findViewById(R.id.rl_read_more) ;
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title) ;
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content) ;
            holder.view_line = convertView.findViewById(R.id.view_line) ;
            holder.tv_created_at = (TextView) convertView.findViewById(R.id.tv_created_at) ;
            holder.rl_img = (RelativeLayout) convertView.findViewById(R.id.rl_img) ;
            convertView.setTag(holder);
        }else{
            holder = (HolderView) convertView.getTag() ;
        }
        // 图片宽度为屏幕宽减去左右边距，宽高比约 3.13:1
        ViewGroup.LayoutParams para1 = holder.iv_img.getLayoutParams();
        para1.width = screen_width - DensityUtil.dp2px(context,24);
        // Example: a 1080 px screen at density 3 gives 24 dp = 72 px, so the width is 1008 and the
        // height is (int)(1008 / 3.13) = 322.
        para1.height = (int) (para1.width/3.13);
        holder.iv_img.setLayoutParams(para1);

        holder.tv_created_at.setText(list.get(position).created_at);

        // Both branches set visibility because a recycled row may still show the previous item's
        // image; a null or empty thumb_url hides the whole image container.
        if (list.get(position).thumb_url != null && !list.get(position).thumb_url.equals("")){
            holder.rl_img.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(list.get(position).thumb_url ,holder.iv_img, mOption);
        }else{
            holder.rl_img.setVisibility(View.GONE);
        }

        if (list.get(position).title != null && !list.get(position).title.equals("")){
            holder.tv_title.setVisibility(View.VISIBLE);
            holder.tv_title.setText(list.get(position).title);
        }else{
            holder.tv_title.setVisibility(View.GONE);
        }

        holder.tv_content.setText(list.get(position).content); ;

        // push_type must be non-null. When it is "1" the badge is always hidden; any other value
        // shows the badge only while is_read is 0.
        if (list.get(position).push_type.equals("1")){
            holder.iv_new_icon.setVisibility(View.GONE);
        }else {
            if (list.get(position).is_read == 0) {
                holder.iv_new_icon.setVisibility(View.VISIBLE);
            } else {
                holder.iv_new_icon.setVisibility(View.GONE);
            }
        }
        // The divider and read-more strip appear only for items that have a command, matching the
        // click handler, which ignores rows without one.
        if (list.get(position)._command != null){
            holder.view_line.setVisibility(View.VISIBLE);
            holder.rl_read_more.setVisibility(View.VISIBLE);
        }else{
            holder.view_line.setVisibility(View.GONE);
            holder.rl_read_more.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind and captures this bind's position, so a recycled
        // row always acts on the item it currently shows.
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.get(position)._command != null) {
                    H5TurnToActivityUtil.turnToActivity2(context, null, list.get(position)._command.command_name, list.get(position)._command.data, list.get(position).title,"","",null,false);
                    // Marking the item read before refreshing makes the next bind of this row hide
                    // the new badge, unless push_type is "1", where it is already hidden.
                    list.get(position).is_read = 1 ;

                    // Appends push_number plus a comma for every item whose is_read is 1. For
                    // example, read items 12 and 15 add "12,15,".
                    for (int i=0 ; i<list.size(); i++){
                        if (list.get(i).is_read == 1){
                            sb.append(list.get(i).push_number+",") ;
                        }
                    }
                    // Persists the buffer's whole contents under the key notify_has_read.
                    Hawk.put("notify_has_read" , sb.toString());
                    notifyDataSetChanged();
                }
            }
        });

        return convertView;
    }

    /**
     * Holds the row's child views so getView can rebind them without calling findViewById again.
     */
    class HolderView{
        LinearLayout ll_item ;
        ImageView iv_img ;
        ImageView iv_new_icon ;
        RelativeLayout rl_read_more ;
        TextView tv_title ;
        TextView tv_content ;
        View view_line ;
        TextView tv_created_at ;
        RelativeLayout rl_img ;
    }
}
