package com.player.gl;

import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class TextLoader {


	/**
	 * The default Success ignores the text; subclasses override it to receive the result.
	 */
	public static class LoadCallback {
		public void Success(String data) {
		}
	}


	/**
	 * For files the callback always fires, with an empty or partial string if opening or reading
	 * fails. Line breaks are dropped, so a file holding "a", newline, "b" arrives as "ab".
	 */
	public static void loadText(String dataUrl, LoadCallback callback) {
		if (dataUrl.startsWith("file://")) {
			String path = dataUrl.replace("file://", "");
			File file = new File(path);
			BufferedReader reader;
			String text = "";
			try {

				reader = new BufferedReader(new FileReader(file));
				String tempString = null;

				while ((tempString = reader.readLine()) != null) {
					text += tempString;
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Log.e("PanoPlayer", "FileNotFoundException");
			} catch (IOException e) {
				e.printStackTrace();
			}
			callback.Success(text);


		} else {
			Thread t = new Thread(new TextLoadTask(dataUrl, callback));
			t.start();
		}
	}

	/**
	 * Only the connect step is limited to 10 s. Any exception, including a malformed URL or an
	 * HTTP error status, is logged, and the method returns null.
	 */
	public static String fetchUrl(String url) {
		String result = null;

		InputStream is = null;
		ByteArrayOutputStream bos = null;

		try {


			HttpURLConnection mHttpURLConnection = (HttpURLConnection) (new URL(
					url)).openConnection();
			mHttpURLConnection.setConnectTimeout(10 * 1000);

			mHttpURLConnection.setRequestMethod("GET");

			mHttpURLConnection.connect();

			is = mHttpURLConnection.getInputStream();

			bos = new ByteArrayOutputStream();


			byte[] buffer = new byte[1024];
			int len = -1;

			while ((len = is.read(buffer)) > 0) {
				bos.write(buffer, 0, len);
			}
			// Bytes are decoded with the platform default charset.
			result = bos.toString();
		} catch (Exception e) {
			Log.e("PanoPlayer", "requests" + "  " + url + " " + "failed");
			e.printStackTrace();
		} finally {

			try {
				if (is != null) {
					is.close();
				}
				if (bos != null) {
					bos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}


}
