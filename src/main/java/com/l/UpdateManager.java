/*
 * Downloads an APK from apkUrl and hands it to the system package installer, showing a confirm
 * dialog and then a progress dialog on the given context. showUpdateDialog asks first, and
 * showProgressDialog creates the progress dialog and starts a thread on downloadTask. The static
 * helpers stream the file either into the app's private files or into saveDir, resuming from bytes
 * already on disk. Worker code reports only by posting numbered empty messages to handler: 1 after
 * each chunk, 2 on an uncancelled finish, 3 to 5 for storage states and 6 on I/O failure. The
 * cancelled flag and the progress byte are the state shared between the worker and the UI side.
 */
package com.l;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;

import com.ixdato.tvwhmj.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public final class UpdateManager
{
	private Context         context;
	private Dialog          confirmDialog;
	public String           apkUrl   = "";
	public String           apkPath  = "";
	/**
	 * Chooses where installApk looks for the file: saveDir when true, the app's files directory
	 * when false.
	 */
	public boolean          onSdCard;
	/**
	 * Static, so every constructor call rewrites it and the most recently built manager decides
	 * the file name for all of them.
	 */
	static String           saveFileName;
	public static File      saveDir;
	private String          updateMessage     = "当前不是最新版本,是否下载？";
	private Thread          downloadThread;
	Handler                 handler;
	ProgressDialog          progressDialog;
	/**
	 * Percent from 0 to 100, written by the worker just before each message 1.
	 */
	byte                    progress;
	UpdateCallback          callback;
	/**
	 * Polled by the download loops after every chunk and set by cancelDownload.
	 */
	boolean                 cancelled = false;
	SdPathInfo              sdPathInfo;
	
	private Runnable downloadTask = new DownloadRunnable(this);
	
	public final void setCallback(UpdateCallback callback)
	{
		this.callback = callback;
	}

	public UpdateManager(Context context, String apkUrl, String fileSuffix)
	{
		this.context = context;
		this.apkUrl = apkUrl;
		// For example, a fileSuffix of "2" gives "cyberix_tvjl_tjmj_2.apk".
		UpdateManager.saveFileName = "cyberix_tvjl_tjmj_" + fileSuffix + ".apk";
		Logger.log("UpdateManager saveFileName: " + UpdateManager.saveFileName);
		Logger.log("this.apkUrl = " + this.apkUrl);
		handler = new UpdateHandler(this);
	}
	
	public final void showUpdateDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("软件版本更新");
		builder.setMessage(updateMessage);
		builder.setPositiveButton("下载", new ConfirmClickListener(this));
		builder.setNegativeButton("取消", new CancelClickListener(this));
		confirmDialog = builder.create();
		confirmDialog.setCanceledOnTouchOutside(false);
		confirmDialog.show();
	}
	
	public final void showConfirmDialog()
	{
		if (confirmDialog != null)
			confirmDialog.show();
	}
	
	/**
	 * Reuses an existing progress dialog without starting a second thread; a download starts only
	 * when no dialog is held, which means the first call or a call after clearProgressDialog.
	 */
	public final void showOrStartDownload()
	{
		if (progressDialog != null)
			progressDialog.show();
		else
			showProgressDialog();
	}

	final void showProgressDialog()
	{
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle("软件版本更新");
		progressDialog.setMax(100);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(true);//设为能取消
		progressDialog.setButton("取消", new ProgressCancelListener(this));
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		downloadThread = new Thread(downloadTask);
		downloadThread.start();
	}
	
	/**
	 * Returns the Content-Length of a GET only when the response is 200, so -1 passes through when
	 * the server omits it. Any other code or any exception gives 0. Only a 3 s connect timeout is
	 * set.
	 */
	final int getRemoteContentLength()
	{
		int fileSize = 0;
		HttpURLConnection con = null;
		try
		{
			con = (HttpURLConnection) new URL(apkUrl).openConnection();
			con.setConnectTimeout(3000);
			con.setRequestMethod("GET");
			if (HttpURLConnection.HTTP_OK == con.getResponseCode())
			{
				fileSize = con.getContentLength();
			}
		}
		catch (Exception e)
		{
			// any failure counts as size 0
			fileSize = 0;
		}
		finally
		{
			if (con != null)
				con.disconnect();
		}
		return fileSize;
	}

	/**
	 * Only a mounted card whose directory exists or can be created returns true. Otherwise it
	 * posts 4 for shared storage, 3 for any other state, or 5 when the directory cannot be made.
	 */
	static boolean prepareSdCardPath(UpdateManager manager)
	{
		manager.sdPathInfo = new SdPathInfo(manager);
		SdPathInfo info = manager.sdPathInfo;
		String externalStorageState = Environment.getExternalStorageState();
		Logger.log("isSDCardMounted: state: " + externalStorageState);
		// 1 = mounted, 2 = shared, 3 = other; 10 = directory ready, 20 = directory failed
		int state;
		if (externalStorageState.equals(Environment.MEDIA_MOUNTED))
			state = 1;
		else if (externalStorageState.equals(Environment.MEDIA_SHARED))
			state = 2;
		else
			state = 3;
		Logger.log("makeHallPath state: " + state);
		if (1 == state)
		{
			info.path = "sdcard" + File.separator;
			info.dir = new File(info.path);
			// mkdirs runs only when the directory is missing, and its failure is what yields 20.
			if (!info.dir.exists() && !info.dir.mkdirs())
				state = 20;
			else
				state = 10;
		}
		Logger.log("makeHallPath state: " + state);
		switch (state)
		{
			case 2:
				manager.handler.sendEmptyMessage(4);
				break;
			case 3:
				manager.handler.sendEmptyMessage(3);
				break;
			case 10:
				return true;
			default:
				manager.handler.sendEmptyMessage(5);
				break;
		}
		return false;
	}

	static void downloadToAppFiles(UpdateManager manager)
	{
		try
		{
			// Needs LoginActivity.instance to be set, because the file goes into that activity's
			// private files under saveFileName.
			FileOutputStream stream = LoginActivity.instance.openFileOutput(saveFileName, Context.MODE_WORLD_READABLE);
			HttpURLConnection connection = (HttpURLConnection) new URL(manager.apkUrl).openConnection();
			connection.setDoInput(true);
			connection.setDoOutput(false);
			connection.setUseCaches(false);
			// Asks for an uncompressed body, so the bytes read add up to the Content-Length used
			// for progress.
			connection.setRequestProperty("Accept-Encoding", "identity");
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(5000);
			connection.connect();
			int contentLength = connection.getContentLength();
			// A length of -1 leaves no way to compute a percentage, so it is treated as an I/O
			// failure and leads to message 6.
			if (-1 != contentLength)
			{
				InputStream inputStream = connection.getInputStream();
				byte[] buffer = new byte[1024];
				int total = 0;
				do
				{
					int read = inputStream.read(buffer);
					if (read < 0)
						break;
					total += read;
					// For example, 512 bytes read out of 2048 gives a progress of 25.
					manager.progress = (byte) (int) ((float) total / contentLength * 100.0F);
					manager.handler.sendEmptyMessage(1);
					stream.write(buffer, 0, read);
				} while (!manager.cancelled);
				stream.close();
				inputStream.close();
			}
			else
				throw new IOException("no content length");
			if (!manager.cancelled)
				manager.handler.sendEmptyMessage(2);
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			manager.handler.sendEmptyMessage(6);
		}
	}

	static void resumeDownloadToSdCard(UpdateManager manager)
	{
		HttpURLConnection connection = null;
		try
		{
			File file = new File(saveDir, saveFileName);
			// The current file length is the resume point, and is 0 when the file does not exist
			// yet.
			int existingLength = (int) file.length();
			connection = (HttpURLConnection) new URL(manager.apkUrl).openConnection();
			connection.setDoInput(true);
			connection.setDoOutput(false);
			connection.setUseCaches(false);
			connection.setRequestProperty("Accept-Encoding", "identity");
			// continue from the bytes already on disk
			connection.setRequestProperty("Range", "bytes=" + existingLength + "-");
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(5000);
			connection.connect();
			Logger.log("responseCode = " + connection.getResponseCode());
			// the range starts past the server's file: the next try starts over
			if (416 == connection.getResponseCode())
				file.delete();
			// a server that ignores the range sends the whole file: write it from the start
			if (HttpURLConnection.HTTP_PARTIAL != connection.getResponseCode())
				existingLength = 0;
			int contentLength = connection.getContentLength();
			Logger.log("apk length = " + contentLength);
			if (-1 != contentLength)
			{
				InputStream inputStream = connection.getInputStream();
				// Mode "rwd" pushes each write's content to storage, so the length measured on the
				// next resume matches what was written.
				RandomAccessFile randomFile = new RandomAccessFile(file, "rwd");
				randomFile.seek(existingLength);
				byte[] buffer = new byte[1024];
				int total = existingLength;
				do
				{
					int read = inputStream.read(buffer);
					if (read < 0)
						break;
					total += read;
					// The 206 Content-Length counts only the remaining bytes. With 1000 bytes on
					// disk and 3000 remaining, reading 500 gives 1500 / 4000, or 37.
					manager.progress = (byte) (int) ((float) total / (contentLength + existingLength) * 100.0F);
					manager.handler.sendEmptyMessage(1);
					randomFile.write(buffer, 0, read);
				} while (!manager.cancelled);
				randomFile.close();
				inputStream.close();
			}
			else
				throw new IOException("no content length");
			if (!manager.cancelled)
				manager.handler.sendEmptyMessage(2);
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			manager.handler.sendEmptyMessage(6);
		}
		finally
		{
			if (connection != null)
				connection.disconnect();
		}
	}

	/**
	 * Dropping the dialog makes the next showOrStartDownload build a new one and start a new
	 * download thread.
	 */
	static void clearProgressDialog(UpdateManager manager)
	{
		manager.progressDialog = null;
	}

	static void installApk(UpdateManager manager)
	{
		if (manager.onSdCard)
		{
			File file = new File(saveDir, saveFileName);
			if (file.exists())
			{
				try
				{
					// make the package readable for the installer
					Runtime.getRuntime().exec(new String[] { "chmod", "644", file.getPath() });
					// The chmod process is not waited on. The one-second pause gives it time
					// before the installer opens the file, and a failure here still goes on to
					// launch the install.
					Thread.sleep(1000L);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				LoginActivity.instance.startActivity(intent);
			}
		}
		else
		{
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			// Points at the same private-files path that downloadToAppFiles writes to.
			intent.setDataAndType(Uri.parse("file://" + LoginActivity.instance.getFilesDir().getAbsolutePath() + "/" + saveFileName),
					"application/vnd.android.package-archive");
			LoginActivity.instance.startActivity(intent);
		}
	}

	/**
	 * Only raises the flag, so the worker stops after its current chunk and skips message 2.
	 */
	static void cancelDownload(UpdateManager manager)
	{
		manager.cancelled = true;
	}
}
