/*
 * Downloads one APK on a background thread into the dianjin folder of external storage, named
 * after the app. Meanwhile a non-cancelable horizontal progress dialog shows on the UI thread. On
 * success it opens the package installer through an ACTION_VIEW Intent with the APK MIME type. On
 * failure it shows a toast with the error text chosen in the background step.
 */
package com.nd.dianjin.utility;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.nd.dianjin.r.DianjianConst;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.net.URL;

/**
 * 下载应用安装包到sdcard的/dianjin目录，完成后启动安装程序；execute的参数为下载地址
 */
public class AppDownloader extends AsyncTask<String, Integer, File> {
	/**
	 * 下载进度对话框；显示期间广告条暂停轮播
	 */
	public static ProgressDialog progressDialog;
	private final Context context;
	private final String appName;
	private String error;

	public AppDownloader(Context context, String appName) {
		this.context = context;
		this.appName = appName;
	}

	@Override
	protected void onPreExecute() {
		// Assigned to the static field, so a later download replaces the dialog that this one
		// refers to.
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle(appName);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	@Override
	protected File doInBackground(String... urls) {
		File dir = new File(Environment.getExternalStorageDirectory(), "dianjin");
		File file = new File(dir, appName + ".apk");
		try {
			URLConnection conn = new URL(urls[0]).openConnection();
			// This is -1 when the server sends no length; the space check then passes, and no
			// progress is published.
			int length = conn.getContentLength();
			// The folder is created before the check because getUsableSpace reports 0 for a path
			// that does not exist.
			dir.mkdirs();
			if (length > dir.getUsableSpace()) {
				error = DianjianConst.DIANJIN_OFFERAPP_NOFREESPACE;
				return null;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int read, done = 0;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
				done += read;
				if (length > 0) {
					// Percent done: for example, 2048 of 8192 bytes gives 25.
					publishProgress(done * 100 / length);
				}
			}
			out.close();
			in.close();
			return file;
		} catch (IOException e) {
			error = DianjianConst.DIANJIN_OFFERAPP_IOERROR;
			return null;
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		progressDialog.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(File file) {
		progressDialog.dismiss();
		if (file == null) {
			Toast.makeText(context, error, Toast.LENGTH_LONG).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// Needed because the context passed in may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
