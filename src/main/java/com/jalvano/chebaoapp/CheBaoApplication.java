/*
 * Process-wide application object that sets itself up when the app starts. It stores itself as a
 * static singleton, then initializes Hawk key-value storage, the sharing SDK, a global image
 * loader and the request manager. After that it holds shared values in plain fields: the user's
 * token and phone, the car's license, logo and model, a current index, and coupon fields. Every
 * getter and setter is a plain field access with no persistence, so these values last only as long
 * as the process. Activities can register through addActivity so that finishAllActivities can
 * close them together and end the process.
 */
package com.jalvano.chebaoapp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import cn.sharesdk.framework.ShareSDK;

import com.jalvano.chebaoapp.net.RequestManager;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.HttpClientImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class CheBaoApplication extends Application {
	
	public static final int BUFFER_SIZE = 2048;
	/**
	 * 100 × 1024 × 1024 = 104,857,600 bytes.
	 */
	public static final int DISK_CACHE_SIZE = 100 * 1024 * 1024;  //DISK CACHE 100MB
	/**
	 * Entries are only appended, in call order, by addActivity; finishAllActivities skips null
	 * entries.
	 */
	private List<Activity> activityStack = new LinkedList<Activity>();

	/**
	 * Set in onCreate, so getInstance returns null until the framework has created the
	 * application.
	 */
	private static CheBaoApplication instance = null;

	private int currentIndex;
	private String userToken;
	private String userPhone;
		
	/**
	 * The car fields start as empty strings rather than null, so they can be compared without a
	 * null check until a setter stores null.
	 */
	private String carLicense = "";
	private String carLogo = "";
	private String carModel = "";
	/** A coupon picked for the next booking (read by the older ServiceAppointActivity). */
	private String couponCode = "";
	private String couponName = "";
	private String couponMoney = "";

	public int getCurrentIndex() {
		return currentIndex;
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

	public static CheBaoApplication getInstance() {
		return instance;
	}

	/**
	 * 添加Activity到指定容器
	 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 遍历所有Activity并finish，然后退出进程
	 */
	public void finishAllActivities() {
    	// Each non-null activity is asked to finish. An exception thrown during the loop is only
    	// printed, and the finally block still calls System.exit(0), so the process ends whether
    	// or not every finish succeeded.
    	try{
			for (Activity activity : activityStack) {
				if (activity != null) {
					activity.finish();
				}
			}
    	}catch(Exception e){
    		e.printStackTrace();
    	}finally{
            System.exit(0);
    	}
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// This is only a request to the VM to collect garbage after the framework's own low-memory
		// handling; it does not guarantee that any memory is freed.
		System.gc();
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before any other initialization so that code run by the calls below can already
		// reach the singleton.
		instance = this;
		new JekunApplicationLike(this);
		// Hawk must be initialized before any Hawk read or write; build() completes that setup.
		Hawk.init(this).build();
		ShareSDK.initSDK(this);
        CheBaoApplication.initImageLoader(getApplicationContext());
        RequestManager.init(this);
	}
	
    public static void initImageLoader(Context context) {
    	
    	// Connection settings for image downloads: a 10 s connect timeout, a 30 s read timeout, an
    	// 8 KB socket buffer and no stale-connection check. Redirects are not followed, so an
    	// image URL that redirects is not fetched from its new location.
    	HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
        HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
    	HttpConnectionParams.setSoTimeout(httpParams, 30000);
    	HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
    	HttpClientParams.setRedirecting(httpParams, false);
    	HttpProtocolParams.setUserAgent(httpParams, "some_randome_user_agent");
    	
    	SchemeRegistry schemeRegistry = new SchemeRegistry();
    	schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
    	schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
    	
    	// One thread-safe connection manager serves both the http scheme (port 80) and the https
    	// scheme (port 443), so the downloader's HTTP client can reuse pooled connections across
    	// threads.
    	ClientConnectionManager manager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);

        // Cache folder imageloader/Cache, which StorageUtils resolves under the app's own cache
        // area; UnlimitedDiscCache puts no size cap on it.
        File cacheDir = StorageUtils.getOwnCacheDirectory(context, "imageloader/Cache");
        
		// The same placeholder drawable is shown while loading, for an empty URI and on failure.
		// By default images are cached in memory only; a call must pass its own options to also
		// cache on disk.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()  
        .showStubImage(R.drawable.default_pic_600_240)  
        .showImageForEmptyUri(R.drawable.default_pic_600_240)  
        .showImageOnFail(R.drawable.default_pic_600_240)  
        .cacheInMemory(true)  
        .cacheOnDisc(false)  
        .build();  
      	
        // With a pool of one thread, images download one after another. WeakMemoryCache lets the
        // garbage collector reclaim cached bitmaps once nothing else references them.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
        .defaultDisplayImageOptions(defaultOptions)
        .discCache(new UnlimitedDiscCache(cacheDir)) 
        .threadPoolSize(1)
        .memoryCache(new WeakMemoryCache())
        .imageDownloader(new HttpClientImageDownloader(context, new DefaultHttpClient(manager, httpParams)))
        .build();
        // ImageLoader must be initialized before any displayImage call, which is why onCreate runs
        // this at startup.
        ImageLoader.getInstance().init(config);
    }
    
    public String getUserToken() {
		return userToken;
	}

	public void setUserToken(String user_token) {
		this.userToken = user_token;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String user_phone) {
		this.userPhone = user_phone;
	}

	public String getCarLicense() {
		return carLicense;
	}

	public void setCarLicense(String carLicense) {
		this.carLicense = carLicense;
	}

	public String getCarLogo() {
		return carLogo;
	}

	public void setCarLogo(String carLogo) {
		this.carLogo = carLogo;
	}
	
	public String getCarModel() {
		return carModel;
	}

	public void setCarModel(String carModel) {
		this.carModel = carModel;
	}

	public String getCouponCode() {
		return couponCode;
	}

	public String getCouponName() {
		return couponName;
	}

	public String getCouponMoney() {
		return couponMoney;
	}

}
