/*
 * Loads icons into ImageViews. A hit in the static cache, which all loaders share and which is
 * keyed by the caller's key, is set at once. Otherwise a new thread downloads and decodes the URL,
 * caches the bitmap and posts it to the main thread. The ticket counter lets only the newest load
 * or cancel on this loader take effect.
 */
package com.nd.dianjin.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 图标异步加载：在后台线程下载，按key缓存，回到主线程设置到ImageView
 */
public class ImageLoader {
	private static final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * 每次加载或取消都加一，过期的加载结果不再设置
	 */
	private volatile int ticket = 0;

	public ImageLoader(Context context) {
		this.context = context;
	}

	public void load(final String key, final ImageView imageView, final String url) {
		// Every call bumps the ticket, cache hit or not. An earlier pending download on the same
		// loader is therefore cached but not shown: after load A then load B, A's post sees 1
		// against 2.
		final int current = ++ticket;
		synchronized (cache) {
			if (cache.containsKey(key)) {
				imageView.setImageDrawable(new BitmapDrawable(context.getResources(), cache.get(key)));
				return;
			}
		}
		new Thread() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					// Data that does not decode is neither cached nor shown.
					if (bitmap == null) {
						return;
					}
					synchronized (cache) {
						cache.put(key, bitmap);
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (current == ticket) {
								imageView.setImageDrawable(new BitmapDrawable(context.getResources(), bitmap));
							}
						}
					});
				} catch (IOException e) {
					Log.e("ImageLoader", "load icon failed: " + url);
				}
			}
		}.start();
	}

	/**
	 * 取消尚未完成的加载
	 */
	public void cancelTask() {
		ticket++;
	}
}
