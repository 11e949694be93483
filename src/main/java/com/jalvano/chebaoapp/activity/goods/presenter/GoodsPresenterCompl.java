/*
 * Loads a goods item's SKU property groups, decides which item in each group is selected, and
 * reports the price, stock, thumbnail and label for that choice to a GoodsPropertyView.
 * doLoadSkuList fills the shared skuPropertylist and applies the caller's preselected attributes.
 * With one group it reports the result directly; otherwise it collects the selected item ids of
 * every group except the last and calls doLoadSkuInfoList, which fetches stock and prices for the
 * last group's items under that combination. doGetSelectedSku rebuilds the selected label and ids
 * from the item flags. The methods share skuPropertylist, lastPos, sku_item_ids, sku_value and
 * skuData, so doLoadSkuInfoList relies on doLoadSkuList having set lastPos and built sku_item_ids
 * first.
 */
package com.jalvano.chebaoapp.activity.goods.presenter;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.ErrorInfoManage;
import com.jalvano.chebaoapp.activity.goods.view.GoodsPropertyView;
import com.jalvano.chebaoapp.model.ErrorData;
import com.jalvano.chebaoapp.model.ErrorType;
import com.jalvano.chebaoapp.model.GoodsSkuInfo;
import com.jalvano.chebaoapp.model.SkuData;
import com.jalvano.chebaoapp.model.SkuInfoListData;
import com.jalvano.chebaoapp.model.SkuInfoListType;
import com.jalvano.chebaoapp.model.SkuProperty;
import com.jalvano.chebaoapp.model.SkuProperty2;
import com.jalvano.chebaoapp.model.SkuType;
import com.jalvano.chebaoapp.net.DefaultErrorListener;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.parser.ResponseParser;
import com.jalvano.chebaoapp.view.CustomToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品规格列表的逻辑实现
 */
public class GoodsPresenterCompl implements GoodsPresenter{
    /**
     * Receives the property list, adapter refresh requests and each computed GoodsSkuInfo.
     */
    private GoodsPropertyView  goodsPropertyView;
    /**
     * Data of the last successful sku-list response; its goods-level prices, stock, thumbnail and
     * label are the fallback values reported when no usable item is selected.
     */
    private SkuData skuData;
    /**
     * Comma-separated item ids that always end with a comma; built in doLoadSkuList and
     * doGetSelectedSku and trimmed in doLoadSkuInfoList before sending.
     */
    private String sku_item_ids="";
    /**
     * Cleared and refilled in place, never reassigned, so the same list object is handed to the
     * view on every onSkuListResult call.
     */
    private  List<SkuProperty> skuPropertylist=new ArrayList<SkuProperty>();
    /**
     * Names of the enabled, selected items joined by commas, written only by doGetSelectedSku and
     * used as the "已选择" label.
     */
    private  String sku_value="";
    private Context context;
    /**
     * Index of the last property group, the one whose items get combination-specific stock and
     * prices from doLoadSkuInfoList.
     */
    private int lastPos;
    private Request mRequest;
    /**
     * Attributes chosen earlier, each pairing a group sku_id with one chosen sku_item; used only
     * to preset selection flags after loading.
     */
    public  List<SkuProperty2> sku_attribute;
    /**
     * Only stores the references; no request is made until doLoadSkuList is called.
     */
    public GoodsPresenterCompl(Context context,List<SkuProperty2> sku_attribute,GoodsPropertyView goodsPropertyView){
        this.sku_attribute=sku_attribute;
        this.context=context;
        this.goodsPropertyView=goodsPropertyView;
    }

    /**
     * Requests the property groups for the goods and, on success, presets selections and either
     * reports the single-group result or hands on to doLoadSkuInfoList.
     */
    @Override
    public void doLoadSkuList(String goods_id, String activity_goods_id) {
        // The response arrives as a parsed SkuType in the listener; the error listener's
        // onErrorResponse is overridden with an empty body, so a network failure produces no view
        // callback.
        NetRequest.skuList("https://api.carshop.example/v1/goods/sku-list",goods_id,activity_goods_id,new Response.
                Listener<SkuType>() {
            @Override
            public void onResponse(SkuType skuType) {
                // Any success value other than "true" goes to the else branch, which shows
                // data.message.
                if(skuType.success.equals("true")){
                    skuData=skuType.data;
                    // Reset before rebuilding so ids from a previous load do not pile up in front
                    // of the new ones.
                    sku_item_ids="";
                    // Any exception in the processing below is caught and only printed, so the
                    // view may already hold the first onSkuListResult list without later updates.
                    try{
                    if(!(skuData==null)){
                        skuPropertylist.clear();
                        skuPropertylist.addAll(skuData.sku_property);
                        // The view gets the list before the preselection flags and enable states
                        // are applied; a later onSkuListResult call hands it the same object
                        // again.
                        goodsPropertyView.onSkuListResult(skuPropertylist);
                        if(!(skuPropertylist==null||skuPropertylist.size()<=0)){
                            lastPos=skuPropertylist.size()-1;
                            // For each preset attribute, the group with the same sku_id gets its
                            // matching item selected and every other item deselected; e.g.
                            // attribute (color, red) on items [red, blue] gives red=true,
                            // blue=false. Groups with other ids are untouched.
                            if(sku_attribute!=null&&sku_attribute.size()>0){
                                for(int i=0;i<sku_attribute.size();i++){
                                    for(int j=0;j<skuPropertylist.size();j++){
                                        if(!(skuPropertylist.get(j).sku_item==null||skuPropertylist.get(j).sku_item.size()<=0)){
                                            for (int k=0;k<skuPropertylist.get(j).sku_item.size();k++){
                                                if(sku_attribute.get(i).sku_id.equals(skuPropertylist.get(j).sku_id)){
                                                    if(sku_attribute.get(i).sku_item.sku_item_id.
                                                            equals(skuPropertylist.get(j).
                                                                    sku_item.get(k).sku_item_id)){
                                                        skuPropertylist.get(j).sku_item.get(k).
                                                                isSelected=true;
                                                    }else{
                                                        skuPropertylist.get(j).sku_item.get(k).
                                                                isSelected=false;
                                                    }
                                                }
                                            }

                                        }
                                    }
                                }
                            }
                            // With a single group no combination exists, so prices come straight
                            // from that group's items with no second request.
                            if(skuPropertylist.size()==1){
                                // Counts items that are not selected; reaching the item count
                                // means none is selected and the first item becomes the default.
                                int count=0;
                                if(!(skuPropertylist.get(lastPos).sku_item==null||skuPropertylist.get(lastPos).sku_item.size()<=0)){
                                    for(int i=0;i<skuPropertylist.get(lastPos).sku_item.size();i++){
                                        // A selected item in stock is reported as chosen; a
                                        // selected item with no stock is deselected and reported
                                        // with its own prices, a "请选择" label and an empty
                                        // goods_sku_id.
                                        if(skuPropertylist.get(lastPos).sku_item.get(i).isSelected==true){
                                            if(skuPropertylist.get(lastPos).sku_item.get(i).stock>0){
                                                skuPropertylist.get(lastPos).sku_item.get(i).isSelected=true;
                                                GoodsSkuInfo goodsSkuInfo=new GoodsSkuInfo();
                                                goodsSkuInfo.preferential_price=skuPropertylist.
                                                        get(lastPos).sku_item.get(i).preferential_price;
                                                goodsSkuInfo.original_price=skuPropertylist.
                                                        get(lastPos).sku_item.get(i).original_price;
                                                goodsSkuInfo.stock=skuPropertylist.get(lastPos).
                                                        sku_item.get(i).stock;
                                                goodsSkuInfo.thumb_url=skuPropertylist.get(lastPos).
                                                        sku_item.get(i).thumb_url;
                                                goodsSkuInfo.sku_label="已选择 "+skuPropertylist.get(lastPos)
                                                        .sku_item.get(i).sku_item_name;
                                                goodsSkuInfo.goods_sku_id=skuPropertylist.get(lastPos)
                                                        .sku_item.get(i).id;
                                                goodsPropertyView.onSkuInfo(goodsSkuInfo);
                                            }else{
                                                skuPropertylist.get(lastPos).sku_item.get(i).isSelected=false;
                                                GoodsSkuInfo goodsSkuInfo=new GoodsSkuInfo();
                                                goodsSkuInfo.preferential_price=skuPropertylist.
                                                        get(lastPos).sku_item.get(i).
                                                        preferential_price;
                                                goodsSkuInfo.original_price=skuPropertylist.
                                                        get(lastPos).sku_item.get(i).original_price;
                                                goodsSkuInfo.stock=skuPropertylist.get(lastPos).
                                                        sku_item.get(i).stock;
                                                goodsSkuInfo.thumb_url=skuPropertylist.get(lastPos).
                                                        sku_item.get(i).thumb_url;
                                                goodsSkuInfo.sku_label="请选择 "+skuPropertylist.get(lastPos).sku_name;
                                                goodsSkuInfo.goods_sku_id="";
                                                goodsPropertyView.onSkuInfo(goodsSkuInfo);
                                            }
                                        }else{
                                            // Example with three items and none selected: count
                                            // reaches 3 at i=2, then item 0 is selected and
                                            // reported if its stock is above 0, otherwise
                                            // goods-level values from skuData are reported.
                                            count++;
                                            if(count==skuPropertylist.get(lastPos).sku_item.size()){
                                                if(skuPropertylist.get(lastPos).sku_item.get(0).stock>0){
                                                    skuPropertylist.get(lastPos).sku_item.get(0).isSelected=true;
                                                    GoodsSkuInfo goodsSkuInfo=new GoodsSkuInfo();
                                                    goodsSkuInfo.preferential_price=skuPropertylist.get
                                                            (lastPos).sku_item.get(0).preferential_price;
                                                    goodsSkuInfo.original_price=skuPropertylist.get
                                                            (lastPos).sku_item.get(0).original_price;
                                                    goodsSkuInfo.stock=skuPropertylist.get(lastPos).
                                                            sku_item.get(0).stock;
                                                    goodsSkuInfo.thumb_url=skuPropertylist.get(lastPos).
                                                            sku_item.get(0).thumb_url;
                                                    goodsSkuInfo.sku_label="已选择 "+skuPropertylist.
                                                            get(lastPos).sku_item.get(0).sku_item_name;
                                                    goodsSkuInfo.goods_sku_id=skuPropertylist.get
                                                            (lastPos).sku_item.get(0).id;
                                                    goodsPropertyView.onSkuInfo(goodsSkuInfo);

                                                }else{
                                                    skuPropertylist.get(lastPos).sku_item.get(0).isSelected=false;
                                                    GoodsSkuInfo goodsSkuInfo=new GoodsSkuInfo();
                                                    goodsSkuInfo.preferential_price=skuData.preferential_price;
                                                    goodsSkuInfo.original_price=skuData.original_price;
                                                    goodsSkuInfo.stock=skuData.stock;
                                                    goodsSkuInfo.thumb_url=skuData.thumb_nail;
                                                    goodsSkuInfo.sku_label="请选择 "+skuData.sku_item_label;
                                                    goodsSkuInfo.goods_sku_id="";
                                                    goodsPropertyView.onSkuInfo(goodsSkuInfo);
                                                }
                                            }
                                        }
                                        // Every item's enabled state follows its own stock,
                                        // whatever its selection state.
                                        if(skuPropertylist.get(lastPos).sku_item.get(i).stock>0){
                                            skuPropertylist.get(lastPos).sku_item.get(i).isEnable=true;
                                        }else{
                                            skuPropertylist.get(lastPos).sku_item.get(i).isEnable=false;
                                        }

                                    }}
                                // Second hand-over after the flags are set, followed by an adapter
                                // refresh so the redrawn items show them.
                                goodsPropertyView.onSkuListResult(skuPropertylist);
                                goodsPropertyView.onSkuAdapterNotify();
                            }else{
                                // For each group except the last, the first selected item's id is
                                // appended; if none is selected, item 0 is marked selected and
                                // used. Example with groups [color, size, version] and only blue
                                // chosen: ids become "blueId,size0Id," and lastPos is 2. Groups
                                // with no items add nothing.
                                for(int i=0;i<skuPropertylist.size();i++){
                                    if(!(skuPropertylist.get(i).sku_item==null||skuPropertylist.get(i).sku_item.size()<=0)){
                                       for (int j=0;j<skuPropertylist.get(i).sku_item.size();j++){
                                           if(i==lastPos){
                                               // Skips every item of the last group, whose ids are
                                               // not part of the combination key.
                                               continue;
                                           }else{
                                               if(skuPropertylist.get(i).sku_item.get(j).isSelected==true){
                                                   sku_item_ids=sku_item_ids+skuPropertylist.get(i).sku_item.get(j).sku_item_id+",";
                                                   break;
                                               }else{
                                                   if(j==skuPropertylist.get(i).sku_item.size()-1){
                                                       skuPropertylist.get(i).sku_item.get(0).isSelected=true;
                                                       sku_item_ids=sku_item_ids+skuPropertylist.get(i).sku_item.get(0).sku_item_id+",";
                                                   }
                                               }
                                           }
                                       }
                                    }
                                }
                                // Asks for stock and prices of the last group's items given the
                                // ids just collected.
                                doLoadSkuInfoList(goods_id,activity_goods_id);
                            }
                        }
                    }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }else{
                    // Shows the server message and passes it with the dialog name and endpoint
                    // path to ErrorInfoManage.get.
                    CustomToast.showToast(context,skuType.data.message);
                    ErrorInfoManage.get(context,"GoodsSkuDialog",skuType.data.message,"v1/goods/sku-list","");
                }
            }
        }, new DefaultErrorListener(context) {
            @Override
            public void onErrorResponse(VolleyError e) {
            }
        }, SkuType.class);
    }

    /**
     * Fetches per-item stock, thumbnail, prices and SKU id for the last group under the current
     * sku_item_ids, copies them into the list and reports the resulting selection.
     */
    @Override
    public void doLoadSkuInfoList(String goods_id,String activity_goods_id) {

        // Removes the trailing comma; an empty sku_item_ids makes substring throw
        // StringIndexOutOfBoundsException, so at least one id must have been appended.
        sku_item_ids=sku_item_ids.substring(0, sku_item_ids.length()-1);
        NetRequest.loadGoodsSkuInfoList("https://api.carshop.example/v1/goods/goods-sku-info-list", goods_id ,sku_item_ids,activity_goods_id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Only the success flag is read first; the full body is parsed with Gson
                        // into the success or error type afterwards.
                        String sucess = ResponseParser.objectToResult(response);
                        Gson gson =new Gson();
                        if (sucess.equals("true")) {

                            SkuInfoListType skuInfoListType = gson.fromJson(response, SkuInfoListType.class);
                            List<SkuInfoListData> skuInfoListDatabases = skuInfoListType.data;
                            if(!(skuInfoListDatabases==null||skuInfoListDatabases.size()<=0)){
                               // Each returned entry is matched to last-group items by
                               // sku_item_id, and the match takes its stock, thumbnail, prices and
                               // id, with enabled set from the new stock. Items with no matching
                               // entry keep their earlier values.
                               for (int i=0;i<skuInfoListDatabases.size();i++){
                                   if(!(skuPropertylist.get(lastPos).sku_item==null||skuPropertylist.get(lastPos).sku_item.size()<=0)){
                                       for(int j=0;j<skuPropertylist.get(lastPos).sku_item.size();j++){
                                           if(skuInfoListDatabases.get(i).sku_item_id.
                                                   equals(skuPropertylist.get(lastPos).sku_item.get(j).sku_item_id)){
                                               skuPropertylist.get(lastPos).sku_item.get(j).
                                                       stock=skuInfoListDatabases.get(i).stock;
                                               skuPropertylist.get(lastPos).sku_item.get(j).
                                                       thumb_url=skuInfoListDatabases.get(i).thumb_url;
                                               skuPropertylist.get(lastPos).sku_item.get(j).
                                                       preferential_price=skuInfoListDatabases.get(i).
                                                       preferential_price;
                                               skuPropertylist.get(lastPos).sku_item.get(j).
                                                       original_price=skuInfoListDatabases.get(i).original_price;
                                               skuPropertylist.get(lastPos).sku_item.get(j).id=skuInfoListDatabases.get(i).id;

                                               if(skuPropertylist.get(lastPos).sku_item.get(j).stock>0){
                                                   skuPropertylist.get(lastPos).sku_item.get(j).isEnable=true;
                                               }else{
                                                   skuPropertylist.get(lastPos).sku_item.get(j).isEnable=false;
                                               }
                                           }
                                       }
                                   }
                               }
                                // Walks the last group in order: each item before the first
                                // enabled, selected one triggers a goods-level "请选择" report, and
                                // that selected item ends the loop with its own report. With no
                                // such item, every item triggers a fallback report.
                                if(!(skuPropertylist.get(lastPos).sku_item==null||skuPropertylist.get(lastPos).sku_item.size()<=0)){
                                    for(int i=0;i<skuPropertylist.get(lastPos).sku_item.size();i++){
                                        if(skuPropertylist.get(lastPos).sku_item.get(i).isEnable==true
                                                &&skuPropertylist.get(lastPos).sku_item.get(i).isSelected==true){
                                            // Stock is checked again because isEnable on an
                                            // unmatched item may come from an earlier update
                                            // rather than from this response.
                                            if (skuPropertylist.get(lastPos).sku_item.get(i).stock>0){
                                                skuPropertylist.get(lastPos).sku_item.get(i).isSelected=true;
                                                GoodsSkuInfo goodsSkuInfo=new GoodsSkuInfo();
                                                goodsSkuInfo.preferential_price=skuPropertylist.
                                                        get(lastPos).sku_item.get(i).preferential_price;
                                                goodsSkuInfo.original_price=skuPropertylist.
                                                        get(lastPos).sku_item.get(i).original_price;
                                                goodsSkuInfo.stock=skuPropertylist.get(lastPos).
                                                        sku_item.get(i).stock;
                                                goodsSkuInfo.thumb_url=skuPropertylist.get(lastPos).
                                                        sku_item.get(i).thumb_url;
                                                // Called with null, so the list is kept and only
                                                // sku_value and sku_item_ids are rebuilt from the
                                                // current flags, giving the combined label such as
                                                // "red,L".
                                                doGetSelectedSku(null);
                                                goodsSkuInfo.sku_label="已选择 "+sku_value;
                                                goodsSkuInfo.goods_sku_id=skuPropertylist.get(lastPos).
                                                        sku_item.get(i).id;
                                                goodsPropertyView.onSkuInfo(goodsSkuInfo);
                                                break;
                                            }else{
                                                GoodsSkuInfo goodsSkuInfo=new GoodsSkuInfo();
                                                goodsSkuInfo.preferential_price=skuData.preferential_price;
                                                goodsSkuInfo.original_price=skuData.original_price;
                                                goodsSkuInfo.stock=skuData.stock;
                                                goodsSkuInfo.thumb_url=skuData.thumb_nail;
                                                // Prices and stock fall back to goods-level values
                                                // while the label prompts for the last group by
                                                // name.
                                                goodsSkuInfo.sku_label="请选择 "+skuPropertylist.get(lastPos).sku_name;
                                                goodsSkuInfo.goods_sku_id="";
                                                goodsPropertyView.onSkuInfo(goodsSkuInfo);
                                                 break;
                                            }
                                        }else{

                                            GoodsSkuInfo goodsSkuInfo=new GoodsSkuInfo();
                                            goodsSkuInfo.preferential_price=skuData.preferential_price;
                                            goodsSkuInfo.original_price=skuData.original_price;
                                            goodsSkuInfo.stock=skuData.stock;
                                            goodsSkuInfo.thumb_url=skuData.thumb_nail;
                                            goodsSkuInfo.sku_label="请选择 "+skuPropertylist.get(lastPos).sku_name;
                                            goodsSkuInfo.goods_sku_id="";
                                            goodsPropertyView.onSkuInfo(goodsSkuInfo);
                                        }
                                    }
                                }
                            }
                            // The list is handed over and redrawn even when the response held no
                            // entries.
                            goodsPropertyView.onSkuListResult(skuPropertylist);
                            goodsPropertyView.onSkuAdapterNotify();
                        } else {
                            // The failure body is parsed as ErrorType and its message shown with
                            // the failure icon; the list is not updated.
                            ErrorData errorData = gson.fromJson(response, ErrorType.class).data;

                            CustomToast.toast(context, errorData.message, R.drawable.operate_fail);
                        }
                    }
                }, new DefaultErrorListener(context) {
                });
    }

    /**
     * A non-empty argument replaces the list contents in place, while null or an empty list keeps
     * the current ones. It then rebuilds sku_value from every group and sku_item_ids from all
     * groups but the last, counting only items both enabled and selected. Example: red selected in
     * color and L in the last group gives sku_value "red,L" and sku_item_ids "redId,".
     */
    @Override
    public void doGetSelectedSku(List<SkuProperty> skuProperties) {
        if(skuProperties!=null&&skuProperties.size()>0){
            skuPropertylist.clear();
            skuPropertylist.addAll(skuProperties);
        }
        // Both outputs are cleared first, so with nothing selected they stay empty rather than
        // keeping old values.
        sku_value="";
        sku_item_ids="";
        String sku_item_name="";
        if(!skuPropertylist.isEmpty()){
            for (int i=0;i<skuPropertylist.size();i++){
                if(!(skuPropertylist.get(i).sku_item==null||skuPropertylist.get(i).sku_item.size()<=0)){
                    for (int j=0;j<skuPropertylist.get(i).sku_item.size();j++){
                        if(skuPropertylist.get(i).sku_item.get(j).isEnable==true
                                &&skuPropertylist.get(i).sku_item.get(j).isSelected==true){
                            sku_item_name=sku_item_name+skuPropertylist.get(i).sku_item.get(j).sku_item_name+",";
                            // Last-group items add only their name to the label, since their ids
                            // are not part of the combination key.
                            if(i==lastPos){

                            }else{
                                sku_item_ids=sku_item_ids+skuPropertylist.get(i).sku_item.get(j).sku_item_id+",";
                            }
                        }

                    }
                }
            }
            // Drops the trailing comma; when nothing qualifies, sku_value remains the empty
            // string.
            if(!sku_item_name.isEmpty()){
                sku_value=sku_item_name.substring(0,sku_item_name.length()-1);
            }
        }

    }


}
