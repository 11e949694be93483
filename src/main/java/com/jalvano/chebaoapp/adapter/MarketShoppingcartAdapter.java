/*
 * Binds shopping-cart data to an expandable list: each AbleShoppingcart becomes a group row
 * showing its promotion header, and each entry in its goods_list becomes a child row for one cart
 * item. Quantity changes, deletions and select-all updates are handed to the hosting
 * ShoppingcartFragment, while the adapter itself writes only isSelected and, in the sku callback,
 * the sku fields or the item's removal. The shared layoutStatus decides, for every child, whether
 * the normal or the edit layout is shown. The adapter keeps the list reference it is given, so
 * changes the caller makes to that list appear after notifyDataSetChanged.
 */
package com.jalvano.chebaoapp.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.goods.FullReductionGoodsListActivity;
import com.jalvano.chebaoapp.activity.goods.GoodsDetailActivity;
import com.jalvano.chebaoapp.activity.homepage.ShoppingcartFragment;
import com.jalvano.chebaoapp.dialog.CommonDialog2;
import com.jalvano.chebaoapp.dialog.GoodsSkuDialog;
import com.jalvano.chebaoapp.interfaces.SkuUpdateListener;
import com.jalvano.chebaoapp.model.AbleShoppingcart;
import com.jalvano.chebaoapp.model.EditGoodsSkuData;
import com.jalvano.chebaoapp.utils.CustomImageOptions;
import com.jalvano.chebaoapp.utils.DensityUtil;
import com.jalvano.chebaoapp.utils.PriceUtils;
import com.jalvano.chebaoapp.view.CustomToast;
import com.jalvano.chebaoapp.view.RoundCornerImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

public class MarketShoppingcartAdapter extends BaseExpandableListAdapter {
    /**
     * Each element is one group; its goods_list supplies that group's children, and all click
     * handlers index into it with the positions captured at bind time.
     */
    private List<AbleShoppingcart> list;
    private Context context;
    /**
     * Reassigned on every getChildView call and then used for that row's image load.
     */
    private DisplayImageOptions mOption;
    private ShoppingcartFragment fragment;
    private LayoutInflater mLayoutInflater;
    /**
     * Holds the most recent long-press delete dialog so the delete text's click handler can
     * dismiss it; a newer long press replaces the reference.
     */
    private AlertDialog delDialog;
    private int layoutStatus = 1;//1是正常layout，其他是编辑layout

    public MarketShoppingcartAdapter(Context context, ShoppingcartFragment fragment, List<AbleShoppingcart> list) {
        this.context = context;
        this.fragment = fragment;
        this.list = list;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    //修改编辑/正常状态
    public void updateStatus(int status) {
        // Child rows read layoutStatus only while being bound, except the row click, which reads
        // it when tapped, so the layouts change only after the refresh below.
        this.layoutStatus = status;
        //更新适配器让编辑layout正常layout显示/隐藏
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Reads goods_list without a null check, so every group must carry a non-null list here,
        // even though getGroupView tolerates null.
        return list.get(groupPosition).goods_list.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).goods_list.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so a child id is unique only within its group; hasStableIds
        // returning false tells the list not to rely on them across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Standard recycling: a new view gets a holder whose annotated fields ViewUtils.inject
        // fills, and the holder is stored as the tag so a reused view skips the lookups.
        GroupHolderView groupHolderView = null;
        if (null == convertView) {
            groupHolderView = new GroupHolderView();
            convertView = mLayoutInflater.inflate(R.layout.adapter_shoppingcart_market_group, null);
            ViewUtils.inject(groupHolderView, convertView);
            convertView.setTag(groupHolderView);
        } else {
            groupHolderView = (GroupHolderView) convertView.getTag();
        }
        //设置每个分组 margin
        if (groupPosition == 0) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) groupHolderView.ll_item.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            groupHolderView.ll_item.setLayoutParams(params);
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) groupHolderView.ll_item.getLayoutParams();
            params.setMargins(0, DensityUtil.dp2px(context, 10), 0, 0);
            groupHolderView.ll_item.setLayoutParams(params);
        }

        // The promotion header is shown only for groups that actually contain goods.
        if (list.get(groupPosition).goods_list != null && list.get(groupPosition).goods_list.size() > 0) {
            groupHolderView.ll_desc.setVisibility(View.VISIBLE);

            //获取活动数据
            if (list.get(groupPosition).marketing_content != null) {
                groupHolderView.tv_desc.setText(list.get(groupPosition).marketing_content.desc);
                groupHolderView.tv_market_type.setVisibility(View.VISIBLE);
                // Type codes "1" to "4" map to the four promotion labels, and any other code hides
                // the tag; equals is called on marketing_center_type, so it must be non-null when
                // marketing_content exists.
                if (list.get(groupPosition).marketing_content.marketing_center_type.equals("1")) {//满减
                    groupHolderView.tv_market_type.setText("满减");
                } else if (list.get(groupPosition).marketing_content.marketing_center_type.equals("2")) {//折扣
                    groupHolderView.tv_market_type.setText("折扣");
                } else if (list.get(groupPosition).marketing_content.marketing_center_type.equals("3")) {//组合购买
                    groupHolderView.tv_market_type.setText("组合购买");
                } else if (list.get(groupPosition).marketing_content.marketing_center_type.equals("4")) {//满送
                    groupHolderView.tv_market_type.setText("满送");
                } else {
                    groupHolderView.tv_market_type.setVisibility(View.GONE);
                }
            }
            //点击活动描述
           groupHolderView.ll_desc.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   if (list.get(groupPosition).marketing_content != null) {
                       Intent intent = new Intent(context, FullReductionGoodsListActivity.class);
                       intent.putExtra("full_reduction_id", list.get(groupPosition).marketing_content.id);
                       intent.putExtra("marketing_center_type", list.get(groupPosition).marketing_content.marketing_center_type);
                       context.startActivity(intent);
                   }
               }
           });
        } else {
            groupHolderView.ll_desc.setVisibility(View.GONE);
        }



        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call and convertView is ignored, so the holder is
        // filled by manual lookups and never cached as a tag.
        mOption = CustomImageOptions.getWholeOptions();
        final ChildHolderView childHolderView = new ChildHolderView();
        convertView = mLayoutInflater.inflate(R.layout.adapter_shoppingcart, null);
        childHolderView.ll_select = (LinearLayout) convertView.findViewById(R.id.ll_select);
        childHolderView.ch_select = (CheckBox) convertView.findViewById(R.id.ch_select);
        childHolderView.iv_goods_img = (RoundCornerImageView) convertView.findViewById(R.id.iv_goods_img);
        childHolderView.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
        childHolderView.tv_sku_name = (TextView) convertView.findViewById(R.id.tv_sku_name);
        childHolderView.tv_goods_price = (TextView) convertView.findViewById(R.id.tv_goods_price);
        childHolderView.tv_goods_number = (TextView) convertView.findViewById(R.id.txt_number);
        childHolderView.tv_edit_number = (TextView) convertView.findViewById(R.id.tv_goods_number);
        childHolderView.tv_subtraction = (TextView) convertView.findViewById(R.id.tv_subtraction);
        childHolderView.tv_add = (TextView) convertView.findViewById(R.id.tv_add);
        childHolderView.tv_cant_support_express = (TextView) convertView.findViewById(R.id.tv_cant_support_express);
        childHolderView.divider_line = convertView.findViewById(R.id.divider_line);
        childHolderView.ll_normal_layout = (LinearLayout) convertView.findViewById(R.id.ll_normal_layout);
        childHolderView.ll_edit_layout = (LinearLayout) convertView.findViewById(R.id.ll_edit_layout);
        childHolderView.txt_delete = (TextView) convertView.findViewById(R.id.txt_delete);
        childHolderView.ll_select_sku = (LinearLayout) convertView.findViewById(R.id.ll_select_sku);
        childHolderView.txt_sku = (TextView) convertView.findViewById(R.id.txt_sku);
        childHolderView.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
        childHolderView.ll_item.setBackgroundResource(R.color.color_fff8f5);

        childHolderView.tv_cutpricenow = (TextView) convertView.findViewById(R.id.tv_cutpricenow);
        childHolderView.tv_cutpricenow.setVisibility(View.GONE);

        // When the group's goods list is empty, the freshly inflated view is returned without any
        // data or listeners bound.
        if (!list.get(groupPosition).goods_list.isEmpty()) {//不为空的时候就显示
            ImageLoader.getInstance().displayImage(list.get(groupPosition).goods_list.get(childPosition).item_logo, childHolderView.iv_goods_img, mOption);
            childHolderView.tv_goods_name.setText(list.get(groupPosition).goods_list.get(childPosition).item_name);
            childHolderView.tv_sku_name.setText(list.get(groupPosition).goods_list.get(childPosition).item_sub_name);
            childHolderView.tv_goods_number.setText("x" + list.get(groupPosition).goods_list.get(childPosition).item_number);
            childHolderView.tv_edit_number.setText(list.get(groupPosition).goods_list.get(childPosition).item_number + "");

            childHolderView.txt_sku.setText(list.get(groupPosition).goods_list.get(childPosition).item_sub_name);
            // The price shown is the sku's preferential_price, turned into a string and formatted
            // by PriceUtils.
            String price = PriceUtils.optPrice(list.get(groupPosition).goods_list.get(childPosition).goods_sku.preferential_price + "");
            childHolderView.tv_goods_price.setText(price);
            childHolderView.ll_item.setBackgroundResource(R.color.color_fff8f5);

            // The divider is hidden only under the last child of the group; with three goods,
            // childPosition 2 gets no divider while 0 and 1 show one.
            if (childPosition == list.get(groupPosition).goods_list.size() - 1) {
                childHolderView.divider_line.setVisibility(View.GONE);
            } else {
                childHolderView.divider_line.setVisibility(View.VISIBLE);
            }

            //是否支持配送
            if (list.get(groupPosition).goods_list.get(childPosition).goods.is_support_express == 1) {
                childHolderView.tv_cant_support_express.setVisibility(View.GONE);
            } else {
                childHolderView.tv_cant_support_express.setVisibility(View.VISIBLE);
            }

            //设置显示编辑模式还是正常模式
            if (layoutStatus == 1) {//正常模式
                childHolderView.ll_normal_layout.setVisibility(View.VISIBLE);
                childHolderView.ll_edit_layout.setVisibility(View.GONE);
            } else {//编辑模式
                childHolderView.ll_normal_layout.setVisibility(View.GONE);
                childHolderView.ll_edit_layout.setVisibility(View.VISIBLE);
            }

            // The checked state is set before the change listener is attached further down, so
            // this initial bind does not write back to the model or call setSelectedAllstatus.
            if (list.get(groupPosition).goods_list.get(childPosition).isSelected == 1) {
                childHolderView.ch_select.setChecked(true);
            } else {
                childHolderView.ch_select.setChecked(false);
            }

            //设置减数量按钮的样式
            if (list.get(groupPosition).goods_list.get(childPosition).item_number == 1) {
                childHolderView.tv_subtraction.setBackgroundResource(R.drawable.subtract_cant);
            } else {
                childHolderView.tv_subtraction.setBackgroundResource(R.drawable.subtract_selector);
            }

            //加数量
            childHolderView.tv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current count is read at click time and the incremented value is passed
                    // to the fragment; the adapter never writes item_number itself, so the row
                    // changes only after the data is updated and the list rebinds.
                    int number = list.get(groupPosition).goods_list.get(childPosition).item_number;
                    number = number + 1;
                    //更新商品数量
                    fragment.changeGoodsNum(2, groupPosition, childPosition, list.get(groupPosition).goods_list.get(childPosition).id, number);
                }
            });

            childHolderView.tv_subtraction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For example a count of 3 sends 2 to the fragment, while a count of 1 shows a
                    // toast and sends nothing.
                    int number = list.get(groupPosition).goods_list.get(childPosition).item_number;
                    if (number == 1) {
                        CustomToast.showToast(context, "商品数量为1，不能再减少");
                        return;
                    }
                    --number;
                    //更新商品数量
                    fragment.changeGoodsNum(2, groupPosition, childPosition, list.get(groupPosition).goods_list.get(childPosition).id, number);

                }
            });

            // Tapping the surrounding area only toggles the checkbox, which fires the
            // checked-change listener below, so both paths share one model update.
            childHolderView.ll_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (childHolderView.ch_select.isChecked()) {
                        childHolderView.ch_select.setChecked(false);
                    } else {
                        childHolderView.ch_select.setChecked(true);
                    }
                }
            });

            childHolderView.ch_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Writes 1 or 0 into the item's isSelected before asking the fragment to
                    // refresh the select-all state, so that refresh sees the new value.
                    if (isChecked) {
                        list.get(groupPosition).goods_list.get(childPosition).isSelected = 1;

                    } else {
                        list.get(groupPosition).goods_list.get(childPosition).isSelected = 0;
                    }

                    //更新全选状态
                    fragment.setSelectedAllstatus();

                }
            });

            //删除条目
            childHolderView.txt_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion happens only when the confirm button is pressed; cancelling leaves
                    // the cart unchanged.
                    CommonDialog2 dialog = new CommonDialog2(context, "","确定要删除选中商品吗", "取消", "确定");
                    dialog.show();

                    dialog.setOnSureClickListener(new CommonDialog2.SureClickListener() {
                        @Override
                        public void onClick() {
                            // Uses the same item id and the same two trailing arguments as the
                            // long-press delete path.
                            fragment.deleteCarts(list.get(groupPosition).goods_list.get(childPosition).id, 2, 2);
                        }
                    });
                }
            });

            //规格更新回调
            final SkuUpdateListener skuUpdateListener = new SkuUpdateListener() {
                // Handed to GoodsSkuDialog together with childPosition; the position received back
                // is used as an index into this group's goods list.
                @Override
                public void updateSkuData(EditGoodsSkuData editSkuData, int position) {

                    //如果规格被删除了，要去掉
                    if (editSkuData.is_deleted == 1) {
                        // The sku dialog passes back the position it was given, which is
                        // childPosition, and this callback applies it to this group's goods list.
                        list.get(groupPosition).goods_list.remove(position);
                    } else {
                        //更新数据
                        list.get(groupPosition).goods_list.get(position).goods_sku.id = editSkuData.id;
                        list.get(groupPosition).goods_list.get(position).goods_sku.preferential_price = editSkuData.preferential_price;
                        list.get(groupPosition).goods_list.get(position).goods_sku.original_price = editSkuData.original_price;
                        list.get(groupPosition).goods_list.get(position).goods_sku.sku_attribute = editSkuData.sku_attribute;
                        list.get(groupPosition).goods_list.get(position).goods_sku.sku_item_label = editSkuData.sku_item_lable;//多规格标签
                    }
                    // Rebinding is needed so a removed row disappears and a new price or sku label
                    // shows; the total is then recomputed by the fragment.
                    notifyDataSetChanged();

                    fragment.updateTotalprice();
                }
            };

            //点击sku按钮，弹出框，重新选择规格
            childHolderView.ll_select_sku.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener and childPosition passed here are what the dialog later hands
                    // back to updateSkuData.
                    GoodsSkuDialog goodsSkuDialog = new GoodsSkuDialog(context, 1, list.get(groupPosition).goods_list.get(childPosition).goods.id, list.get(groupPosition).goods_list.get(childPosition).goods.activity_goods_id, list.get(groupPosition).goods_list.get(childPosition).id, list.get(groupPosition).goods_list.get(childPosition).goods_sku.sku_attribute, 1, 0, skuUpdateListener, list.get(groupPosition).goods_list.get(childPosition).goods_sku.id, childPosition, 1,-1);
                    //底部对齐,显示布局
                    goodsSkuDialog.show();
                    // The window attributes are changed after show(), and the cast requires the
                    // adapter's context to be an Activity.
                    Window window = goodsSkuDialog.getWindow();
                    //设置弹出框宽度为屏幕宽度，高度为屏幕高度的3/4
                    Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
                    WindowManager.LayoutParams p = goodsSkuDialog.getWindow().getAttributes();
                    p.width = d.getWidth();
                    // Full screen width and three quarters of the screen height; a 1920-pixel-tall
                    // display gives a 1440-pixel dialog.
                    p.height = (int) (d.getHeight() * 0.75);
                    // A ColorDrawable with color 0 is fully transparent, so only the dialog
                    // layout's own background is drawn.
                    ColorDrawable dw = new ColorDrawable(0);
                    goodsSkuDialog.getWindow().setBackgroundDrawable(dw);
                    window.setGravity(Gravity.BOTTOM);
                    goodsSkuDialog.getWindow().setAttributes(p);
                    goodsSkuDialog.getWindow().setWindowAnimations(R.style.dialog_anim_style);
                }
            });

            // Builds a small dialog holding a delete text; the dialog is kept in delDialog so that
            // text's click handler can close it after requesting deletion.
            childHolderView.ll_item.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    View view = View.inflate(context, R.layout.dialog_shoppingcart_delete, null);
                    TextView txtDel = (TextView) view.findViewById(R.id.txt_del);
                    txtDel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fragment.deleteCarts(list.get(groupPosition).goods_list.get(childPosition).id, 2, 2);
                            delDialog.dismiss();
                        }
                    });
                    builder.setView(view);
                    delDialog = builder.create();
                    delDialog.show();

                    //设置dialog居中
                    Display d = fragment.getActivity().getWindowManager().getDefaultDisplay();
                    WindowManager.LayoutParams p = delDialog.getWindow().getAttributes();
                    // The width is the screen width minus 50dp; on a 1080-pixel screen at density
                    // 3 that is 1080 minus 150, or 930 pixels.
                    p.width = d.getWidth() - DensityUtil.dp2px(context, 50);
                    delDialog.getWindow().setAttributes(p);
                    ColorDrawable dw = new ColorDrawable(0);
                    delDialog.getWindow().setBackgroundDrawable(dw);
                    delDialog.getWindow().setGravity(Gravity.CENTER);
                    // Returning true consumes the event, so the row's click listener does not
                    // also run after the long press.
                    return true;
                }
            });

            // Opening the detail page is limited to normal mode, checked at tap time; in edit mode
            // a tap on the row does nothing.
            childHolderView.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (layoutStatus == 1) {
                        //跳转到商品详情页面
                        Intent intent = new Intent(context, GoodsDetailActivity.class);
                        intent.putExtra("id", list.get(groupPosition).goods_list.get(childPosition).goods.id);
                        // The cast requires sku_attribute to implement Serializable, otherwise the
                        // click throws ClassCastException before the activity starts.
                        intent.putExtra("sku_property", (Serializable) list.get(groupPosition).goods_list.get(childPosition).goods_sku.sku_attribute);//选中的规格
                        intent.putExtra("activity_goods_id", list.get(groupPosition).goods_list.get(childPosition).goods.activity_goods_id);//活动商品的id
                        intent.putExtra("activity_id", list.get(groupPosition).goods_list.get(childPosition).goods.activity_id);//活动的id
                        intent.putExtra("activity_types", list.get(groupPosition).goods_list.get(childPosition).goods.activity_types);//活动类型
                        context.startActivity(intent);
                    }

                }
            });
        }

        // When the group's list is empty, this is the unbound view inflated above.
        return convertView;
    }

    /**
     * Filled through ViewUtils.inject from the annotations and cached as the group view's tag for
     * reuse.
     */
    class GroupHolderView {
        //市场活动信息
        @ViewInject(R.id.ll_desc)
        LinearLayout ll_desc;
        @ViewInject(R.id.tv_market_type)
        TextView tv_market_type;
        @ViewInject(R.id.tv_desc)
        TextView tv_desc;
        @ViewInject(R.id.ll_item)
        private LinearLayout ll_item;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report as not selectable, so their taps are handled only by the listeners set
        // on the row's own views.
        return false;
    }

    /**
     * Filled by hand in getChildView for each new row and never stored as a tag, so it lives only
     * as long as the listeners that capture it.
     */
    class ChildHolderView {
        LinearLayout ll_select;
        CheckBox ch_select;
        RoundCornerImageView iv_goods_img;
        TextView tv_goods_name;
        TextView tv_sku_name;
        TextView tv_goods_price;
        /**
         * Bound to the R.id.txt_number view and shows the count prefixed with "x", for example
         * "x3".
         */
        TextView tv_goods_number;
        /**
         * Bound to the R.id.tv_goods_number view and shows the bare count used between the plus
         * and minus controls.
         */
        TextView tv_edit_number;
        TextView tv_subtraction;
        TextView tv_add;
        TextView tv_cant_support_express;
        View divider_line;
        LinearLayout ll_edit_layout;//编辑模式的layout
        LinearLayout ll_normal_layout;//正常模式的layout
        TextView txt_delete;//点击删除item
        LinearLayout ll_select_sku;//显示规格select内容
        TextView txt_sku;//规格select内容
        LinearLayout ll_item;
        /**
         * Always hidden when the row is bound.
         */
        TextView tv_cutpricenow;
    }
}
