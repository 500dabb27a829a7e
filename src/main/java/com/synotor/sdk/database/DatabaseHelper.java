/*
 * Owns the on-disk schema for open-door records: SQLiteOpenHelper calls onCreate the first time
 * the file is opened and onUpgrade when the stored version is lower than the one given to the
 * constructor.
 */
package com.synotor.sdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.synotor.sdk.Logger;

/**
 * Process-wide single helper over "VelteBexSDK.db", schema version 1; all DAOs share it so they
 * share one SQLite connection.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static DatabaseHelper instance = null;

    private DatabaseHelper(Context context) {
        super(context,"VelteBexSDK.db",null,1);
    }

    public static DatabaseHelper getInstance(Context context) {
        // Wraps the application context, so the helper holds no Activity; calls after the first
        // ignore their context.
        if (instance == null)
            instance = new DatabaseHelper(context.getApplicationContext());
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.log("====db version: " + db.getVersion());
        StringBuffer sBuffer = new StringBuffer();
        // "if not exists" makes a repeated run harmless; there is no primary key, and the DAO
        // identifies rows by devSn with eventTime.
        sBuffer.append("create table if not exists opendoor_record_info( ");
        sBuffer.append("devSn TEXT, ");                  // 设备序列号
        sBuffer.append("eventType INTEGER, ");           // 事件类型
        sBuffer.append("terminalApplyType INTEGER, ");   // 终端应用类型
        sBuffer.append("terminalOsType INTEGER, ");      // 终端系统类型
        sBuffer.append("eventTime TEXT, ");              // 事件时间
        sBuffer.append("uploadResult INTEGER, ");        // 上传结果，0 为未上传
        sBuffer.append("expand TEXT ");                  // 扩展字段
        sBuffer.append("); ");
        db.execSQL(sBuffer.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs only when the constructor's version exceeds the stored one; at version 1 that has
        // not yet happened.
        Logger.log("db new Version" + Integer.toString(newVersion) + " old version: " + Integer.toString(oldVersion));
        for (int i=oldVersion; i<newVersion; i++) {

        }
    }
}
