/*
 * Keeps app settings in a properties file in the app's files directory, seeded from a bundled raw
 * resource, and builds server addresses and endpoint URLs from them. init records the context,
 * sets the shared configPath, copies the raw file if it is absent, and fills the server fields
 * through containsKey and getProperty. Those readers call init with the application themselves if
 * configPath is still null. Each read or write reopens and reparses the whole file, and
 * setProperty does not refresh the fields init filled. Every URL getter appends a fixed path to
 * buildBaseUrl.
 */
package com.veltebex.vphone.inter;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.veltebex.vphone.R;
import com.veltebex.vphone.api.AppUtils;
import com.veltebex.vphone.api.Logger;
import com.veltebex.vphone.config.DMConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ConfigManager {

	/**
	 * Null until init runs; containsKey treats null as the signal to initialise lazily with the
	 * application context.
	 */
	public static String configPath;
	private String filesDir;
	private Context context = null;
	private Resources resources;
	/**
	 * Reassigned by every containsKey call, and getProperty then reopens whatever file it last
	 * pointed at.
	 */
	private File configFile = null;
	private String videoServerIp;
	private String videoServerPort;
	private String appServerIp;
	private String appServerPort;
	private String appServerDomain;
	
	//单利
	public static ConfigManager getInstance(){
		return ConfigManagerHolder.instance;
	}
	ConfigManager(){}
	private String buildBaseUrl() {
		if (appServerDomain != null && appServerDomain.startsWith("http")) {
			return appServerDomain;
		}
		if (appServerIp != null && !"".equals(appServerIp) && appServerPort != null && !"".equals(appServerPort)) {
			Logger.error("DMVPhone", "ServerIP:http://" + appServerIp + ":" + appServerPort);
			return "http://" + appServerIp + ":" + appServerPort;
		}
		Logger.error("DMVPhone", "ServerIP:" + DMConstants.getUrlBase());
		return DMConstants.getUrlBase();
	}
	
	/**
	 * Falls back to the application object when init has not supplied a context.
	 */
	public Context getContext() {
		if (this.context == null)
			this.context = AppUtils.getApplication();
		return this.context;
	}
	
	/**
	 * Only existence is checked, so an out-of-date file is never replaced. The copy is written by
	 * file name inside the files directory, so localFilePath must sit directly there for the check
	 * and the write to name the same file; configPath does.
	 */
	public void copyRawIfMissing(int resourceId, String localFilePath) throws IOException {
		File localFile = new File(localFilePath);
		if (!localFile.exists()) {
			copyRawResource(resourceId, localFile.getName());
		}
	}
	
	public void init(Context context) {
		this.context = context;
		this.resources = context.getResources();
		filesDir =  context.getFilesDir().getAbsolutePath();
		// Set before any containsKey call below, which keeps those calls from re-entering init.
		configPath = filesDir + "/.dmconfig_default.properties";
		//// 准备配置参数
		try {
			// An IOException here is only logged; the reads below then find no file, the fields
			// stay null, and the getters fall back to constants.
			this.copyRawIfMissing(R.raw.dmconfig_default, configPath);
		}catch (IOException e){
			Logger.error("DMConfigManager","Occur IOException when read config");
		}

		//获取视频服务器IP
		if (containsKey("video_server_ip")){
			videoServerIp = getProperty("video_server_ip");
			Logger.error("DMConfigManager","video_server_ip =" + videoServerIp);
		}
		//获取视频服务器Port
		if (containsKey("video_server_port")){
			videoServerPort = getProperty("video_server_port");
			Logger.error("DMConfigManager","video_server_port =" + videoServerPort);
		}

		if (containsKey("app_server_ip")) {
			appServerIp = getProperty("app_server_ip");
			Logger.error("DMConfigManager", "app_server_ip =" + appServerIp);
		}
		if (containsKey("app_server_port")) {
			appServerPort = getProperty("app_server_port");
			Logger.error("DMConfigManager", "app_server_port =" + appServerPort);
		}
		if (containsKey("app_server_domain")) {
			appServerDomain = getProperty("app_server_domain");
			Logger.error("DMConfigManager", "app_server_domain =" + appServerDomain);
		}
	}

	/*
 *设置配置文件属性
 */
	public void setProperty(String key, String value){
		FileOutputStream out = null;
		Properties properties;

		try{
			// configFile is still null if no containsKey call has run yet.
			if(configFile == null || !configFile.exists()){
				Logger.error("DMConfigManager", "dmConfigFile = " + configPath +",context = " + context);
				configFile = new File(configPath);
				configFile.getParentFile().mkdirs();
				configFile.createNewFile();
			}

			//装载配置文件
                properties = new Properties();
                InputStream inputStream = new FileInputStream(configFile);
                properties.load(inputStream);
                inputStream.close();

			//设置新值
			properties.put(key, value);
			// Opening the stream truncates the file, so the store must write the full copy that
			// was loaded just above.
			out = new FileOutputStream(configFile);

			//更新properties并保存
			properties.store(out,"尝试写入数据");
		}
		catch(IOException e){
			Logger.error("DMConfigManager", "出错了 " + e.toString());
			e.printStackTrace();
		}
		finally {
			try {
				if (out !=null){
					out.close();
				}
			}
			catch (IOException e){
				e.printStackTrace();
			}
		}
	}
	/*
	*获取配置文件中某属性是否存在
	 */
	public boolean containsKey(String key) {

		if (configPath == null){
			init(AppUtils.getApplication());
		}
		configFile = new File(configPath);
		InputStream inputStream = null;

		if (configFile.exists()){
			Properties properties = new Properties();
			try {
				inputStream = new FileInputStream(configFile);
				properties.load(inputStream);
				// A key present with an empty value still counts as present.
				return properties.getProperty(key, null) != null;
			}catch (Exception e){
				return false;
			}finally {
				if (inputStream != null){
					try{
						inputStream.close();
					}catch (IOException e){
						e.printStackTrace();
					}
				}

			}
		}
		else {
			Logger.error("DMConfigManager", "文件不存在");
			return false;
		}
	}

	/*
	*获取配置文件属性
	 */
	public String getProperty(String key) {
		// Returns null when the key is absent, the file is missing or the read fails, so callers
		// cannot tell these cases apart. It depends on containsKey having just set configFile.
		if (containsKey(key)){
			Properties properties = new Properties();
			try {
				// Reads the file a second time after containsKey.
				InputStream inputStream = new FileInputStream(configFile);
				properties.load(inputStream);
				inputStream.close();
				return properties.getProperty(key, null);
			} catch (Exception e){
				return null;
			}
		}
		else {
			return null;
		}
	}



	/*
	*复制Raw中的文件到 getFilesDir()
	 */
	 public void copyRawResource(int resourceId, String fileName) throws IOException {
		// Overwrites the target in private mode, copying in 8048-byte chunks. It uses the
		// resources set by init, so it needs init to have run first.
		FileOutputStream out = getContext().openFileOutput(fileName, Context.MODE_PRIVATE);
		InputStream is = resources.openRawResource(resourceId);
		byte [] b = new byte[8048];
		int len = 0;
		while ((len = is.read(b)) != -1) {
			out.write(b, 0, len);
		}
		out.flush();
		out.close();
		is.close();
	}

	/**
	 * The fallback is written back into the field, so later calls return the constant without
	 * checking again.
	 */
	public String getVideoServerIp() {
	    if(videoServerIp == null || "".equals(videoServerIp)){
	        videoServerIp = DMConstants.getDOMAIN();
        }
		return videoServerIp;
	}

	/**
	 * Same fallback as the IP: an empty or missing port becomes DMConstants.PORT and is kept in
	 * the field.
	 */
	public String getVideoServerPort() {
        if(videoServerPort == null || "".equals(videoServerPort)){
            videoServerPort = DMConstants.PORT;
        }
		return videoServerPort;
	}

	public String getLoginUrl() {
		return buildBaseUrl() + "/veltebex/vphone/login";
	}

	public String getAppLoginUrl() {
		return buildBaseUrl() + "/appUserSdk/login";
	}

	public String getLateCallingPushUrl() {
		return buildBaseUrl() + "/appUserSdk/getLateCallingPushMsg";
	}

	public String getDeleteAccountUrl() {
		return buildBaseUrl() + "/appUserSdk/deleteRedisAppUserSdkAccount";
	}
	public String getLogoutUrl() {
		return buildBaseUrl() + "/appUserSdk/logout";
	}

	public String getCallUrl() {
		return buildBaseUrl() + "/veltebex/vphone/call";
	}
	public String getCallAccountUrl() {
		return buildBaseUrl() + "/appVideoSipSdk/callAccount";
	}
	public String getLoginInfoUrl() {
	    return buildBaseUrl() + "/veltebex/vphone/login/info";
	}

	public String getUploadLoginInfoUrl() {
		return buildBaseUrl() + "/appUserSdk/uploadLoginInfo";
	}

	public String getWhitelistUrl() {
		return buildBaseUrl() + "/veltebex/vphone/whitelist";
	}

	public String getDeviceInfoUrl() {
		return buildBaseUrl() + "/appVideoSipSdk/getDeviceInfo";
	}

	public String getRemoteControlUrl() {
		return buildBaseUrl() + "/veltebex/vphone/remote_control";
	}

	public String getRemoteOpenDoorUrl() {
		return buildBaseUrl() + "/appVideoSipSdk/remoteOpenDoor";
	}

	public String getEventUrl() {
		return buildBaseUrl() + "/veltebex/vphone/event";
	}

	public String getUploadCallEventLogUrl() {
		return buildBaseUrl() + "/appVideoSipSdk/uploadCallEventLog";
	}

	// 配置中的keepalive_period会被读取，但始终返回固定值
	public String getExpireTime() {
		if (containsKey("keepalive_period")) {
			getProperty("keepalive_period");
		}
		String expire = "600";
		Log.e("setExpire", "expire: " + expire);
		return expire;
	}

}
