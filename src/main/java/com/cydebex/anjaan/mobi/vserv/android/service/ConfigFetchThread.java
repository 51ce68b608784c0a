/*
 * Runs on its own thread to post the app id from the manager's vservConfigBundle to the config
 * service. It stores settings only when the JSON reply has status "ok" and a non-null "117" entry
 * under info. Every failure is swallowed by the catch-all, including network errors, bad JSON,
 * missing keys and a non-numeric position, which leaves earlier stored values as they were.
 */
package com.cydebex.anjaan.mobi.vserv.android.service;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

final class ConfigFetchThread extends Thread {
	
	private VservServiceManager serviceManager;

	ConfigFetchThread(VservServiceManager serviceManager){
		this.serviceManager = serviceManager;
	}
	
	@Override
	public final void run(){
		super.run();
		String result = null;
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("appid", this.serviceManager.vservConfigBundle.getString("appId")));
		try {
			result = CustomHTTPClient.executeHttpPost("http://a.vserv.mobi/services/ooaa/getConfig.php", nameValuePairs);
			if(result != null){
				JSONObject jsonObject = new JSONObject(result.trim());
				String status = jsonObject.getString("status");
				// The match ignores case, so "OK" passes too.
				if(status.equalsIgnoreCase("ok")){
		           JSONObject info = jsonObject.getJSONObject("info");
		           if(!info.isNull("117")){
		        	   SharedPreferences configPref = this.serviceManager.getSharedPreferences("get_config_prefrence", Context.MODE_PRIVATE);
		        	   SharedPreferences.Editor editor = configPref.edit();
		        	   // True only when the status is "enabled" in any case: "Enabled" gives true
		        	   // and "disabled" gives false.
		        	   editor.putBoolean("117", info.getJSONObject("117").getString("status").equalsIgnoreCase("enabled"));
		        	   // The value is trimmed before parsing, so " 3 " gives 3. "top" throws
		        	   // before commit, so neither key is written.
		        	   editor.putInt("adposition", Integer.parseInt(info.getJSONObject("117").getString("adposition").trim()));
		        	   editor.commit();
		           }
				}
			}

		} catch (Exception e) {
		}
	}	
}
