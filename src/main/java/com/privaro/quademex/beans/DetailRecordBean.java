/*
 * Holds one status_record entry (status, time and notes) read as strings by the constructor;
 * missing keys become empty strings, and DetailSubitBean builds one per record object.
 */
package com.privaro.quademex.beans;

import org.json.JSONObject;

public class DetailRecordBean {
    private String status;
    private String time;
    private String notes;

    public DetailRecordBean(JSONObject obj) {
        status = obj.optString("status");
        time = obj.optString("time");
        notes = obj.optString("notes");
    }

    public String getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }

    public String getNotes() {
        return notes;
    }
}
