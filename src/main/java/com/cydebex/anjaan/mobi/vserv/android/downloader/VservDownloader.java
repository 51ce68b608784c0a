/*
 * Fills placeholder tokens in a tracking URL with URL-encoded app and device values, then sends
 * the result from a background thread through VservAdController. The constructor keeps the context
 * and the template URL and picks a notification id. sendInstallNotification then rewrites postUrl
 * token by token and hands it to the controller. Because postUrl is changed in place, a later call
 * finds those tokens already replaced and sends the filled URL again.
 */
package com.cydebex.anjaan.mobi.vserv.android.downloader;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.webkit.WebView;
import android.support.v4.app.NotificationCompat;

import com.cydebex.anjaan.mobi.vserv.android.ads.VservAdController;
import com.cydebex.anjaan.mobi.vserv.android.ads.VservConstants;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Random;

public class VservDownloader implements VservConstants {

	private Context context;	
	private NotificationManager notificationManager;
	private NotificationCompat.Builder notificationBuilder;
	private int notificationId;
	/**
	 * Template URL containing tokens such as <model>; sendInstallNotification overwrites it with
	 * each replacement.
	 */
	private String postUrl;
	private String destinationPackageName;
	private String fileName;
	private String downloadLocation;
	private Handler handler;
	
	public VservDownloader(Context context,String urlStr){
		this.context = context;
		postUrl = urlStr;
		Random random = new Random();
		// nextInt(100) yields 0 to 99, so separate instances can draw the same id.
		notificationId = random.nextInt(100);	
	}
	
	/**
	 * get total file size
	 */
	private long total = 0;
	
	/**
	 * Application file object
	 */
	private File file = null;
	
	/**
	 * Input stream
	 */
	private InputStream input = null;
	
	private HttpURLConnection conection = null;
	
	private OutputStream output = null;	
	
	
	
	/**
	 * Install Notification
	 */
	@SuppressLint("InlinedApi")
	public void sendInstallNotification(){
		// A null or blank URL sends nothing at all.
		if(postUrl != null && postUrl.trim().length() > 0){
			try {
				// Each token is replaced everywhere it occurs. The catch exists only because
				// encode declares UnsupportedEncodingException, which every Java runtime's
				// required UTF-8 charset does not raise.
				if(postUrl.indexOf("<actiontype>") != -1){
					postUrl = postUrl.replace("<actiontype>", URLEncoder.encode("d", "UTF-8"));
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			try {
				if(postUrl.indexOf("<csecs>") != -1){
					// Encoding an empty string gives an empty string, so the parameter is sent
					// with no value, and the same holds for <tdur> below.
					postUrl = postUrl.replace("<csecs>", URLEncoder.encode("", "UTF-8"));
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			try {
				if(postUrl.indexOf("<tdur>") != -1){
					postUrl = postUrl.replace("<tdur>", URLEncoder.encode("", "UTF-8"));
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// If the package lookup fails, appName stays null and <mn> is left in the URL
			// unchanged.
			String appName = null;
			try {
				PackageManager packageManager = context.getPackageManager();
				ApplicationInfo applicationInformation = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				appName = (String) applicationInformation.loadLabel(packageManager);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			
			try {
				if(appName != null && postUrl.indexOf("<mn>") != -1){
					postUrl = postUrl.replace("<mn>", URLEncoder.encode(appName, "UTF-8"));
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			// A WebView is built only to read its default user-agent string.
			WebView web = new WebView(context);
			String ua = web.getSettings().getUserAgentString();
			try {
				if(postUrl.indexOf("<useragent>") != -1){
					
					// URLEncoder turns spaces into + and slashes into %2F, so "Mozilla/5.0 (Linux"
					// becomes "Mozilla%2F5.0+%28Linux".
					postUrl = postUrl.replace("<useragent>", URLEncoder.encode(ua,"UTF-8"));
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			try {
				if(postUrl.indexOf("<model>") != -1){
					postUrl = postUrl.replace("<model>", URLEncoder.encode(Build.MODEL, "UTF-8"));
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			try {
				if(postUrl.indexOf("<platform>") != -1){
					postUrl = postUrl.replace("<platform>", URLEncoder.encode("AN", "UTF-8"));
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			// The same ANDROID_ID value fills both <platformuniquekey> and <aid>.
			String android_id = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID); 
			try {
				if(postUrl.indexOf("<platformuniquekey>") != -1){
					postUrl = postUrl.replace("<platformuniquekey>", URLEncoder.encode(android_id, "UTF-8"));
				}
				
				if(postUrl.indexOf("<aid>") != -1){
					postUrl = postUrl.replace("<aid>", URLEncoder.encode(android_id, "UTF-8"));
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			
			// The send runs on its own thread, so this method returns at once; that thread reads
			// postUrl only after every replacement above is done.
			new Thread(){
				@Override
				public void run()
				{
					VservAdController controller = new VservAdController(context);
					controller.sendDownloadNotificationToServer(postUrl,2);
				}
			}.start();	
		}
	}
			

	/**
	 * Delete the file if it exists
	 */
	private void deleteFile(String fileName) {
		// A missing file is left alone, and the boolean returned by delete is ignored.
		File f = new File(fileName);
		if (f.exists()) {
			f.delete();
		}
	}
	
	public void unregisterReceivers() {
	}
}
