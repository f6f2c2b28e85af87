package com.zalvalin.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zalvalin.R;
import com.zalvalin.app.JXRBApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包到应用缓存目录，并以通知告知结果
 */
public class UpdateService extends Service {
	private static final String CHANNEL = "update";
	private static final int NOTIFICATION_ID = 2;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final String appName = intent.getStringExtra("Key_App_Name");
		final String downUrl = intent.getStringExtra("Key_Down_Url");
		final NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		manager.createNotificationChannel(new NotificationChannel(CHANNEL, appName, NotificationManager.IMPORTANCE_LOW));
		manager.notify(NOTIFICATION_ID, notice(appName, "正在下载"));
		new Thread(new Runnable() {
			public void run() {
				String text;
				try {
					File file = new File(JXRBApplication.APP_CACHE_PATH,
							downUrl.substring(downUrl.lastIndexOf('/') + 1));
					HttpURLConnection conn = (HttpURLConnection) new URL(downUrl).openConnection();
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(file);
					byte[] b = new byte[8192];
					for (int n; (n = in.read(b)) > 0;)
						out.write(b, 0, n);
					out.close();
					in.close();
					conn.disconnect();
					text = "下载完成：" + file.getAbsolutePath();
				} catch (Exception e) {
					e.printStackTrace();
					text = "下载失败";
				}
				manager.notify(NOTIFICATION_ID, notice(appName, text));
				stopSelf(startId);
			}
		}).start();
		return START_NOT_STICKY;
	}

	private Notification notice(String title, String text) {
		return new Notification.Builder(this, CHANNEL).setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(title).setContentText(text).build();
	}
}
