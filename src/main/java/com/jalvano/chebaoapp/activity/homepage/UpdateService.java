/*
 * Downloads an update package over HTTP on a worker thread into FileUtil.updateFile, while a
 * custom notification shows the progress in 5 percent steps. onStartCommand reads the
 * "download_url" extra and makes the target file. It then calls showNotification before
 * startDownload, because downloadFile writes into the notification, remoteViews and
 * notificationManager fields that showNotification fills. The worker reports back through handler.
 * MSG_DONE hands the file to the installer and MSG_FAILED shows a toast, and in both cases the
 * notification is cancelled and the service stops.
 */
package com.jalvano.chebaoapp.activity.homepage;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.module.download.DownloadModule;
import com.jalvano.chebaoapp.utils.FileUtil;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateService extends Service {

	private Handler handler;
	private RemoteViews remoteViews;
	Notification notification;
	NotificationManager notificationManager;
	PendingIntent pendingIntent;
	private String downloadUrl = "";
	String appName = "示例应用";
	/** 每次刷新通知栏的进度步长（百分比） */
	private final static int PROGRESS_STEP = 5;
	private static final int MSG_FAILED = 0;
	private static final int MSG_DONE = 1;
	private static final int TIMEOUT_MS = 10 * 1000;
	
	/**
	 * MSG_DONE is sent only when at least one byte was written. Any exception from downloadFile,
	 * including the 404 case, sends MSG_FAILED instead.
	 */
	private class DownloadThread extends Thread {
		@Override
		public void run() {
			Message msg = new Message();
			try {
				long downloadSize = downloadFile(downloadUrl,
						FileUtil.updateFile.toString());
				if (downloadSize > 0) {
					msg.what = MSG_DONE;
					handler.sendMessage(msg);
				}
			} catch (Exception e) {

				e.printStackTrace();
				msg.what = MSG_FAILED;
				handler.sendMessage(msg);
			}
		}
	}
	
	public UpdateService() {
		// The handler does the toast, installer and cancel work for the download thread. The
		// cancel uses the same id, R.layout.notification_item, as every notify call, so it removes
		// the single progress entry.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 下载完成打开安装界面，失败则提示；两种情况都结束服务
				notificationManager.cancel(R.layout.notification_item);
				if (msg.what == MSG_DONE) {
					DownloadModule.DownloadInstallUtil.installMain(FileUtil.updateFile.toString(), UpdateService.this);
				} else {
					Toast.makeText(UpdateService.this, appName + "下载失败", Toast.LENGTH_SHORT).show();
				}
				stopSelf();
			}
		};
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, as when the system restarts the service, carries no URL. This start is
		// stopped and START_NOT_STICKY asks not to be restarted again.
		if (intent == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		downloadUrl = intent.getStringExtra("download_url");
		FileUtil.createFile(appName);
		// The flag is read after createFile, which sets it. When the file can't be made, the user
		// is asked for an SD card and no download starts.
		if (FileUtil.isCreateFileSucess) {
			showNotification();
			startDownload();
		} else {
			Toast.makeText(this, "请插入sd卡", Toast.LENGTH_SHORT).show();
			stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	public void startDownload() {
		new DownloadThread().start();
	}

	/**
	 * Copies the response body into str_file in 1024-byte chunks, overwriting any earlier file,
	 * and returns the number of bytes written.
	 */
	public long downloadFile(String str_url, String str_file) throws Exception {
		URL url = new URL(str_url);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(TIMEOUT_MS);
		conn.setReadTimeout(TIMEOUT_MS);

		// 获取文件大小
		int totalSize = conn.getContentLength();
		// 响应码为404 表示未找到要连接的文件
		if (conn.getResponseCode() == 404) {
			throw new Exception("fail!");
		}
		InputStream is = conn.getInputStream();
		// 文件写入流
		OutputStream os = new FileOutputStream(str_file, false);
		byte[] buffer = new byte[1024];
		int length = 0;
		long downloadSize = 0;
		int count = 0;
		while ((length = is.read(buffer)) != -1) {
			os.write(buffer, 0, length);
			downloadSize += length;
			// 每增加一个步长才刷新一次通知栏
			 if (count == 0 || ((downloadSize * 100) / totalSize - PROGRESS_STEP >= count)) {
				 count += PROGRESS_STEP;
				 remoteViews.setTextViewText(R.id.notificationPercent, count + "%");
					// 进度条下载进度
		        remoteViews.setProgressBar(R.id.notificationProgress, 100, count, false);
		        notification.contentView = remoteViews;
		        notificationManager.notify(R.layout.notification_item, notification);
	        }
			
		}
		if (conn != null) {
			conn.disconnect();
		}
		is.close();
		os.close();
		return downloadSize;
	}
	
	private void showNotification() {
		// 通知栏提示
		notification = new Notification(
				R.drawable.icon, appName + getString(R.string.is_downing),
				System.currentTimeMillis());
		// FLAG_ONGOING_EVENT keeps the entry from being swiped away while the download runs.
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		// 自定义下载通知栏
		remoteViews = new RemoteViews(getPackageName(), R.layout.notification_item);
		remoteViews.setTextViewText(R.id.notificationTitle, appName
				+ getString(R.string.is_downing));
		remoteViews.setTextViewText(R.id.notificationPercent, "0%");
		// 进度条下载进度
		remoteViews.setProgressBar(R.id.notificationProgress, 100, 0, false);

		notification.contentView = remoteViews;

		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// On Android 8 and later the notification is rebuilt with channel id "update" and the
		// field is replaced. Later updates in downloadFile therefore set contentView on the
		// rebuilt object.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// from Android 8 a notification shows only on a channel
			notificationManager.createNotificationChannel(new NotificationChannel("update", appName, NotificationManager.IMPORTANCE_LOW));
			notification = Notification.Builder.recoverBuilder(this, notification).setChannelId("update").build();
		}
		notificationManager.notify(R.layout.notification_item, notification);
	}

	
}
