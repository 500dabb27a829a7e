/*
 * Plain data holder for one row of opendoor_record_info, with one field per column, which
 * OpenDoorRecordDao fills from a cursor and reads back when saving. devSn together with eventTime
 * identifies a row, and queryRecords with pendingOnly picks the rows whose uploadResult is 0.
 */
package com.synotor.sdk.database;

public class OpenDoorRecord {

    /**
     * 设备序列号
     */
    private String devSn;

    /**
     * 事件类型
     */
    private int eventType;

    /**
     * 终端应用类型
     */
    private int terminalApplyType;

    /**
     * 终端系统类型
     */
    private int terminalOsType;

    /**
     * 时间
     */
    private String eventTime;

    /**
     * 上传结果
     */
    private int uploadResult;

    /**
     * 扩展字段
     */
    private String expand;


    /**
     * Every field starts at null or 0, so a new record counts as pending until setUploadResult
     * changes it.
     */
    public OpenDoorRecord() {

    }

    public String getDevSn() {
        return devSn;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setDevSn(String devSn) {
        this.devSn = devSn;
    }

    public int getEventType() {
        return eventType;
    }

    /**
     * Matched as an exact string by the DAO, so the same moment written in two formats makes two
     * rows.
     */
    public void setEventTime(String eventTime) {
        this.eventTime = eventTime;
    }

    public void setTerminalApplyType(int terminalApplyType) {
        this.terminalApplyType = terminalApplyType;
    }

    public int getTerminalApplyType() {
        return terminalApplyType;
    }

    public void setExpand(String expand) {
        this.expand = expand;
    }

    public void setTerminalOsType(int terminalOsType) {
        this.terminalOsType = terminalOsType;
    }

    public int getTerminalOsType() {
        return terminalOsType;
    }

    public void setUploadResult(int uploadResult) {
        this.uploadResult = uploadResult;
    }

    public String getEventTime() {
        return eventTime;
    }

    public int getUploadResult() {
        return uploadResult;
    }

    public String getExpand() {
        return expand;
    }

    @Override
    public String toString() {
        // A record with devSn "A1" and eventType 2 starts "OpenDoorRecordDom{devSn=A1,
        // eventType='2', ..."; some ints are quoted and the label differs from the class name.
        return "OpenDoorRecordDom{" + "devSn=" + devSn + ", eventType='" + eventType + "', terminalApplyType=" + terminalApplyType + ", terminalOsType='" + terminalOsType + "', eventTime='" + eventTime + "'"
                + ", uploadResult=" + uploadResult + ", expand='" + expand + "'}";
    }
}
