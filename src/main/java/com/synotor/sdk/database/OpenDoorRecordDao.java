/*
 * Reads and writes OpenDoorRecord rows in opendoor_record_info through the shared DatabaseHelper.
 * saveRecord inserts or updates by the devSn and eventTime pair, deleteRecord removes by the same
 * pair, and queryRecords returns all rows or only pending ones, up to a limit. Each method opens
 * the database itself and closes its cursor before returning.
 */
package com.synotor.sdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.synotor.sdk.Logger;

import java.util.ArrayList;
import java.util.List;

public class OpenDoorRecordDao {

    /**
     * Static and set by every constructor; since getInstance gives back one helper, each
     * assignment stores the same object, and the methods need a DAO to have been built first.
     */
    public static DatabaseHelper databaseHelper;

    public OpenDoorRecordDao(Context context) {
        databaseHelper = DatabaseHelper.getInstance(context);
    }

    /**
     * 将数据库的内容转成 OpenDoorRecord类对象
     */
    private OpenDoorRecord cursorToRecord(Cursor cursor) {
        // Reads each column by name from a "select *" row; the cursor must already sit on a row.
        OpenDoorRecord openDoorRecord = new OpenDoorRecord();
        openDoorRecord.setDevSn(cursor.getString(cursor.getColumnIndex("devSn")));
        openDoorRecord.setEventType(cursor.getInt(cursor.getColumnIndex("eventType")));
        openDoorRecord.setTerminalApplyType(cursor.getInt(cursor.getColumnIndex("terminalApplyType")));
        openDoorRecord.setTerminalOsType(cursor.getInt(cursor.getColumnIndex("terminalOsType")));
        openDoorRecord.setEventTime(cursor.getString(cursor.getColumnIndex("eventTime")));
        openDoorRecord.setUploadResult(cursor.getInt(cursor.getColumnIndex("uploadResult")));
        openDoorRecord.setExpand(cursor.getString(cursor.getColumnIndex("expand")));
        return openDoorRecord;
    }


    /**
     * 根据devSn和eventTime在数据库中删除record
     * @param deviceSn 设备序列号
     * @param time 事件时间
     * @return 删除的条数,数据库未打开时为-1
     */
    public int deleteRecord(String deviceSn,String time) {
        // -1 is kept only when the database is not open; otherwise the result is the number of
        // rows deleted, 0 when none match.
        int ret = -1;
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        if (db.isOpen())
            ret = db.delete("opendoor_record_info",
                    "devSn = ? and eventTime = ?",
                    new String[] {deviceSn,time});
        Logger.log("========delete Template from db by user ID: ret = " + ret);
        return ret;
    }


    /**
     * 查询数据列表
     * @param pendingOnly 是否只查询待上传的
     * @param upLimit 一次查询的上限,单位(条)
     */
    public List<OpenDoorRecord> queryRecords(boolean pendingOnly, int upLimit) {
        List<OpenDoorRecord> list = new ArrayList<OpenDoorRecord>();
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        // With no ORDER BY, which rows fall under the limit depends on the order SQLite returns
        // them in.
        String sql = "select * from opendoor_record_info" + (pendingOnly?" where uploadResult=0":"");
        Cursor cursor = db.rawQuery(sql,new String[]{});
        // An empty result returns the empty list straight away.
        if (cursor.getCount() == 0) {
            cursor.close();
            return list;
        }

        // With 5 matching rows, upLimit 3 returns the first 3; upLimit 0 or less returns an empty
        // list.
        int maxCount = upLimit;
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast() && maxCount>0) {
                maxCount--;
                OpenDoorRecord record = cursorToRecord(cursor);
                list.add(record);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return list;
    }


    /**
     * 保存数据,没有则增加,有则更新
     */
    public void saveRecord(OpenDoorRecord record) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // Both key fields must be non-null, since Android rejects null selection arguments.
        Cursor cursor = db.rawQuery("select * from opendoor_record_info where devSn=? and eventTime =?",
                new String[] {record.getDevSn(),record.getEventTime()});
        ContentValues contentValues = new ContentValues();
        // ret is only logged: insert gives -1 on error and update a row count, but neither reaches
        // the caller.
        long ret = -1;
        contentValues.put("devSn",record.getDevSn());
        contentValues.put("eventTime",record.getEventTime());
        contentValues.put("eventType",record.getEventType());
        contentValues.put("terminalApplyType",record.getTerminalApplyType());
        contentValues.put("terminalOsType",record.getTerminalOsType());
        contentValues.put("uploadResult",record.getUploadResult());
        contentValues.put("expand",record.getExpand());
        // An existing match is updated in every column, and every row sharing the pair is
        // overwritten together.
        if (cursor.getCount() <=0) {
            ret = db.insert("opendoor_record_info", null, contentValues);
            Logger.log("========insert to db:ret=" + ret);
        } else {
            if (cursor.moveToFirst()) {
                ret = db.update("opendoor_record_info", contentValues, "devSn=? and eventTime =?",
                        new String[] {record.getDevSn(),record.getEventTime()});
                Logger.log("========update to db:ret=" + ret);
            }
        }
        // The lookup cursor stays open across the write and is closed only here.
        cursor.close();
    }


}
