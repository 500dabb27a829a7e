/*
 * Stores app and video server IP, port and domain as keys in a properties file inside the app's
 * private files directory, reading or writing one key per call. A single lazily built instance
 * gets the Application through reflection on ActivityThread when it is constructed, then derives
 * the file path from that context's files directory. Setters run a load, change and store cycle
 * for each key. Getters first check that the key exists and then reload the file to return its
 * value. Every public method returns early, with 1 or null, while no context is held.
 */
package com.ixnotia.utils;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Properties;

public class ChangeServerUtil {

    private static final String TAG = "ChangeServerUtil";

    /**
     * Runs once, when getInstance first loads the holder class; initConfig needs the reflective
     * lookup to give a non-null context, otherwise context.getResources() throws
     * NullPointerException.
     */
    private ChangeServerUtil(){
        initConfig();
    }

    /**
     * Holder idiom: JVM class initialization creates INSTANCE lazily and once, on the first call,
     * with no explicit locking.
     */
    public static ChangeServerUtil getInstance() {
        return ConfigUtilInstanceHolder.INSTANCE;
    }

    private Context context;

    /**
     * A null from the reflective lookup is not kept, so a later call tries the lookup again.
     */
    public Context getAppContext() {
        if (null == context) {
            context = getApplicationContext();
        }
        return context;
    }

    private static class ConfigUtilInstanceHolder {
        private final static ChangeServerUtil INSTANCE = new ChangeServerUtil();
    }

    /**
     * Full path of the properties file that every read and write opens, set by initConfig.
     */
    private static String dmConfigFile;
    /**
     * isConfigExists replaces this on every lookup, and writeParamValue replaces it when it is
     * null or missing; getParamValue then opens whatever File isConfigExists left here.
     */
    private File mConfigFile = null;

    private String basePath;
    private Resources mR;

    private void copyIfNotExist(int raw_id, String path) throws IOException {
        File target = new File(path);
        if (!target.exists()) {
            copyFromPackage(raw_id, target.getName());
        }
    }

    /**
     * openFileOutput with MODE_PRIVATE creates or truncates a file of that bare name in the app's
     * files directory.
     */
    private void copyFromPackage(int res_id, String target) throws IOException {
        FileOutputStream fos = getAppContext().openFileOutput(target,
                Context.MODE_PRIVATE);
        InputStream is = mR.openRawResource(res_id);
        byte[] buffer = new byte[8048];
        int count;
        // read returns -1 at end of stream; writing only count bytes keeps stale buffer bytes from
        // a short final read out of the file.
        while ((count = is.read(buffer)) != -1) {
            fos.write(buffer, 0, count);
        }
        fos.flush();
        fos.close();
        is.close();
    }

    private void initConfig() {
        getAppContext();
        mR = context.getResources();
        // Same directory openFileOutput writes to, so dmConfigFile and copied resources share one
        // location.
        basePath = context.getFilesDir().getAbsolutePath();
        dmConfigFile = basePath + "/.dmconfig_default.properties";
    }

    /**
     * True only when the file exists, loads without an exception, and holds the key; a missing
     * file is logged, any load failure gives false.
     */
    private boolean isConfigExists(String paramName) {
        mConfigFile = new File(dmConfigFile);
        if (mConfigFile.exists()) {
            Properties config = new Properties();
            InputStream is = null;
            try {
                is = new FileInputStream(mConfigFile);
                config.load(is);
                String paramValue = config.getProperty(paramName, null);
                return paramValue != null;
            } catch (Exception e) {
                return false;
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            Log.e(TAG,"文件不存在");
            return false;
        }
    }


    /**
     * Returns 1 and writes nothing without a context, else 0 even if a write failed, because
     * writeParamValue logs IOExceptions itself; each key is its own full rewrite of the file.
     */
    public int setAppServer(ServerContainer server) {
        if (context == null){
            Log.e("ChangeServer","Please init first!");
            return 1;
        }
        // A container built from IP and port writes an empty domain, and a domain-only container
        // writes empty IP and port, so old values are overwritten rather than kept.
        writeParamValue("app_server_ip", server.getServerIp());
        writeParamValue("app_server_port", server.getServerPort());
        writeParamValue("app_server_domain", server.getServerDomain());
        return 0;
    }

    public int setVideoServer(ServerContainer server) {
        if (context == null){
            Log.e("ChangeServer","Please init first!");
            return 1;
        }
        writeParamValue("video_server_ip", server.getServerIp());
        writeParamValue("video_server_port", server.getServerPort());
        writeParamValue("video_server_domain", server.getServerDomain());
        return 0;

    }

    /**
     * Null here covers no context, no file, no key and a read error alike; callers cannot tell
     * these apart.
     */
    public String getCurAppServerIP() {
        if (context == null) {
            Log.e("ChangeServer", "Please init first!");
            return null;
        }
        return getParamValue("app_server_ip");
    }

    public String getCurAppServerPort() {
        if (context == null) {
            Log.e("ChangeServer", "Please init first!");
            return null;
        }
        return getParamValue("app_server_port");
    }

    public String getCurVideoServerIP() {
        if (context == null) {
            Log.e("ChangeServer", "Please init first!");
            return null;
        }
        return getParamValue("video_server_ip");
    }

    public String getCurVideoServerPort() {
        if (context == null) {
            Log.e("ChangeServer", "Please init first!");
            return null;
        }
        return getParamValue("video_server_port");
    }


    public String getCurAppServerDomain() {
        if (context == null) {
            Log.e("ChangeServer", "Please init first!");
            return null;
        }
        return getParamValue("app_server_domain");
    }

    private String getParamValue(String paramName) {

        // The file is read twice: once inside isConfigExists to test the key, then again here to
        // fetch it.
        if (this.isConfigExists(paramName)) {
            Properties config = new Properties();
            InputStream is = null;
            try {
                is = new FileInputStream(mConfigFile);
                config.load(is);
                is.close();
                return config.getProperty(paramName, null);
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }

    }

    private String appServerIp;
    private String appServerPort;
    private String videoServerIp;
    private String videoServerPort;

    /**
     * Loads every stored key, sets one, and stores the whole set back, so other keys survive; on
     * first use the parent directories and an empty file are made so the load has something to
     * read.
     */
    private void writeParamValue(String paramName, String paramValue) {
        Properties prop = new Properties();
        FileOutputStream fo = null;
        try {
            if (mConfigFile == null || !mConfigFile.exists()) {
                mConfigFile = new File(dmConfigFile);
                File dir = mConfigFile.getParentFile();
                // 创建 dmconfig 文件夹
                dir.mkdirs();
                // 创建 dmconfig 文件
                mConfigFile.createNewFile();
            }

            InputStream is = new FileInputStream(mConfigFile);
            prop.load(is);
            is.close();

            prop.put(paramName, paramValue);
            // Opening the output stream truncates the file, so the load above must finish first or
            // all existing keys would be lost.
            fo = new FileOutputStream(mConfigFile);

            // Properties.store writes the comment and a timestamp line before the key and value
            // pairs.
            prop.store(fo, "尝试写入数据");

            Log.e(TAG,"================test========="+paramValue);

        } catch (IOException e) {
            Log.e(TAG,"出错了 "+e.toString());
            e.printStackTrace();
        } finally {
            if (fo != null) {
                try {
                    fo.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Calls ActivityThread.currentActivityThread() and then getApplication() on the result; each
     * listed reflective failure is logged and null is returned.
     */
    public static Application getApplicationContext() {
        Application application = null;
        try {
            Class atClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = atClass
                    .getMethod("currentActivityThread");
            Object atObject = currentActivityThread.invoke(null);
            Method getApplication = atClass.getMethod("getApplication");
            application = (Application) getApplication.invoke(atObject);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "NoSuchMethodException");
        } catch (IllegalAccessException e) {
            Log.e(TAG, "IllegalAccessException");
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "IllegalArgumentException");
        } catch (InvocationTargetException e) {
            Log.e(TAG, "InvocationTargetException");
        }

        return application;
    }

}
