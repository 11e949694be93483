/*
 * Collects API error reports into the app-wide JekunApplicationLike.errorInfoList and merges
 * repeats of the same path and message into a count. After every report it rewrites the whole list
 * as JSON to JalvaNo/errorInfo.txt. Once that file is larger than 200 KB and the network type is
 * WIFI or 4G, a background thread sends it through NetRequest.errorReport, then empties the list
 * and recreates the file. Both get and that reset hold the ErrorInfoManage class lock, so they
 * never run at the same time.
 */
package com.jalvano.chebaoapp.activity.common;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvano.chebaoapp.JekunApplicationLike;
import com.jalvano.chebaoapp.model.ErrorInfoData;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.FileHelper;
import com.jalvano.chebaoapp.utils.FileUtil;
import com.jalvano.chebaoapp.utils.NetworkUtils;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 捕捉接口报错信息
 */

public class ErrorInfoManage {
    /**
     *
     * @param context
     * @param class_name:类名
     * @param api_msg 报错信息
     * @param api_path 接口路径
     * @param ext_info 额外的参数信息
     */
    public static synchronized void get(Context context,String class_name,String api_msg,String api_path,String ext_info){
        List<ErrorInfoData> errorInfoList = JekunApplicationLike.errorInfoList;
        // A new record is added only when the last entry is reached without a match. For example,
        // with entries (p1,m1) and (p2,m2), a report of (p2,m2) raises the second num to 2, while
        // a report of (p3,m3) appends a new entry with num 1.
        if(errorInfoList.size()>0){
            for(int i=0;i<errorInfoList.size();i++){
                if(errorInfoList.get(i).api_path.equals(api_path) && errorInfoList.get(i).api_msg.equals(api_msg)){
                    errorInfoList.get(i).num = errorInfoList.get(i).num+1;
                    break;
                }else{
                    if(i == errorInfoList.size()-1){
                        // Time is stored in seconds. uid falls back to an empty string when no
                        // user_id is saved.
                        long time = System.currentTimeMillis()/1000;
                        String uid = Hawk.get("user_id","");
                        ErrorInfoData errorInfo = new ErrorInfoData();
                        errorInfo.time = time;
                        errorInfo.api_msg = api_msg;
                        errorInfo.api_path = api_path;
                        errorInfo.uid = uid;
                        errorInfo.class_name = class_name;
                        errorInfo.ext_info = ext_info;
                        errorInfo.num = 1;
                        errorInfoList.add(errorInfo);
                        //新加的记录不再参与本次遍历
                        break;
                    }
                }
            }
        }else{
            long time = System.currentTimeMillis()/1000;
            String uid = Hawk.get("user_id","");
            ErrorInfoData errorInfo = new ErrorInfoData();
            errorInfo.time = time;
            errorInfo.api_msg = api_msg;
            errorInfo.api_path = api_path;
            errorInfo.uid = uid;
            errorInfo.class_name = class_name;
            errorInfo.ext_info = ext_info;
            errorInfo.num = 1;
            errorInfoList.add(errorInfo);
        }
        // Runs while get still holds the lock, so the file is written from a list that is not
        // changing.
        commitToServer(context,errorInfoList);
    }

    public static void commitToServer(final Context context, final List<ErrorInfoData> errorList){
        //定义你想要的转化泛型的类型
        Type listType = new TypeToken<List<ErrorInfoData>>() {
        }.getType();
        //使用type解析list_json
        Gson gson = new Gson();
        final String errorContent = gson.toJson(errorList, listType);
        //创建errorInfo.txt 保存到本地
        String content = "{\"data\":" + errorContent +"}";
        FileHelper.writeToSDFile(content, "JalvaNo/errorInfo.txt");
        //当文件大于200k时上传到公司服务器
        final File file = new File(CustomConfig.SDPATH + "/JalvaNo/", "errorInfo.txt");
        // 1024*200 is 204800 bytes. Below that size, or on any other network type, the file keeps
        // growing until a later call.
        if(file.exists() && file.length()>1024*200){
            String netWorkState = NetworkUtils.GetNetworkType(context);
            if (netWorkState.equals("WIFI") || netWorkState.equals("4G")) {
                new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        String url = CustomConfig.getServerip()+ "/error-report";
                        NetRequest.errorReport(context,url,file);
                        //上报后清空错误信息，删除错误文件并重新创建
                        // Under the lock that get holds while it reads and adds to the list.
                        synchronized (ErrorInfoManage.class) {
                            // errorList is the shared list passed in from get, so clearing it
                            // restarts every count.
                            errorList.clear();
                            file.delete();
                            FileUtil.createFile("errorInfo.txt", "JalvaNo/");
                        }
                    }
                }.start();
            }
        }
    }
}
