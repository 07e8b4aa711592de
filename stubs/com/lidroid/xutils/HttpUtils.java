/*
 * Stand-in for xUtils 2 (not rebuilt): download() really fetches the URL over HTTP (HttpURLConnection on a background
 * thread) into the target file, resuming a partial file when asked and renaming it to the server's file name when
 * asked and given, and calls the callback's onStart/onLoading/onSuccess/onFailure on the main thread.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpUtils {

	private final Handler main = new Handler(Looper.getMainLooper());

	/**
	 * Unlike xUtils, whose download returns an HttpHandler that can cancel the request, this
	 * returns nothing, so a started download cannot be stopped.
	 */
	public void download(final String url, final String target, final boolean autoResume, final boolean autoRename,
			final RequestCallBack<File> callBack) {
		main.post(callBack::onStart);
		new Thread(() -> {
			try {
				File file = new File(target);
				long have = autoResume && file.isFile() ? file.length() : 0;
				HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
				if (have > 0) {
					c.setRequestProperty("Range", "bytes=" + have + "-");
				}
				int code = c.getResponseCode();
				if (code >= 300) {
					final String msg = c.getResponseMessage();
					c.disconnect();
					main.post(() -> callBack.onFailure(new HttpException(msg, null), msg));
					return;
				}
				boolean append = code == HttpURLConnection.HTTP_PARTIAL;
				long done = append ? have : 0;
				final long total = c.getContentLengthLong() < 0 ? -1 : done + c.getContentLengthLong();
				if (file.getParentFile() != null) {
					file.getParentFile().mkdirs();
				}
				long last = 0;
				try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
						done += n;
						// Progress is posted at most once every 300 ms. xUtils instead throttles
						// by a rate set on the callback.
						if (System.currentTimeMillis() - last >= 300) {
							last = System.currentTimeMillis();
							final long now = done;
							main.post(() -> callBack.onLoading(total, now, false));
						}
					}
				}
				final long end = done;
				main.post(() -> callBack.onLoading(total < 0 ? end : total, end, false));
				Matcher m = Pattern.compile("filename=\"?([^\";]+)").matcher(String.valueOf(c.getHeaderField("Content-Disposition")));
				if (autoRename && m.find()) {
					File named = new File(file.getParentFile(), m.group(1));
					if (file.renameTo(named)) {
						file = named;
					}
				}
				final File result = file;
				main.post(() -> callBack.onSuccess(new ResponseInfo<>(result, code)));
			} catch (final Exception e) {
				main.post(() -> callBack.onFailure(new HttpException(e.getMessage(), e), e.getMessage()));
			}
		}).start();
	}
}
