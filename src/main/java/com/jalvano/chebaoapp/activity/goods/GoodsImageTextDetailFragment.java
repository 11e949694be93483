/*
 * Hosts a web view that shows a goods item's image-and-text detail page, with a progress bar that
 * follows the page load. onCreateView inflates the layout and finds both views, then
 * onActivityCreated sets the web view options, and the owner calls initView with the page address.
 * initView loads at most once per fragment instance and does nothing while the web view does not
 * yet exist.
 */
package com.jalvano.chebaoapp.activity.goods;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.view.CustWebView;

public class GoodsImageTextDetailFragment extends Fragment{

    private ContentLoadingProgressBar progressBar;
    public CustWebView webView;

    /**
     * Set by the first initView call that finds a web view; later calls return without reloading.
     */
    private boolean hasInited = false;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so no layout parameters from the container are applied.
        View view = inflater.inflate(R.layout.fragment2_goods_detail,null);
        webView = (CustWebView) view.findViewById(R.id.fragment2_webview);
        progressBar = (ContentLoadingProgressBar) view.findViewById(R.id.progress);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WebSettings webSettings = webView.getSettings();
        //设置webView支持页面存储功能
        webSettings.setDomStorageEnabled(true);
        //设置webView支持JavaScript脚本
        webSettings.setJavaScriptEnabled(true);
        //设置webView不使用缓存，始终从网络加载
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //设置网页自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        //自适应屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Turns on both multiple-window support and automatic window opening by JavaScript.
        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    }

    /**
     * 加载商品图文详情页面，只加载一次
     * @param referance 详情页面地址
     */
    public void initView(String referance) {
        // A call made before onCreateView finds webView null and leaves hasInited false, so a
        // later call can still load the page.
        if(webView!=null&&!hasInited){
            hasInited = true;
            webView.loadUrl(referance);
            webView.setWebViewClient(new WebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return super.shouldOverrideUrlLoading(view, url);
                }

            });
            webView.setWebChromeClient(new WebChromeClient(){
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    //加载进度变化回调，达到100%为完成
                    if(newProgress==100){
                        progressBar.setVisibility(View.GONE);
                    }else{
                        if(progressBar.getVisibility()==View.GONE){
                            progressBar.setVisibility(View.VISIBLE);
                        }
                        progressBar.setProgress(newProgress);
                    }
                }
            });

        }
    }
}
