/*
 * Parses one data_submit entry into its id, house and last-status strings plus a DetailRecordBean
 * for each object in its status_record array. All reads use opt* lookups, so absent keys become
 * empty strings.
 */
package com.privaro.quademex.beans;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetailSubitBean {
    private String id;
    private String house_id;
    private String last_status;
    private String last_status_str;
    private String house_name;
    private List<DetailRecordBean> status_record;

    public DetailSubitBean(JSONObject obj) {
        id = obj.optString("id");
        house_id = obj.optString("house_id");
        last_status = obj.optString("last_status");
        last_status_str = obj.optString("last_status_str");
        house_name = obj.optString("house_name");

        // Created up front so an absent or non-array status_record leaves an empty list rather
        // than null.
        status_record = new ArrayList<>();
        JSONArray recordArr = obj.optJSONArray("status_record");
        if( null != recordArr ) {
            for( int i = 0; i < recordArr.length(); i++ ) {
                JSONObject recordObj = recordArr.optJSONObject(i);
                // Non-object elements are skipped, so for an array of three items where one is a
                // plain string, the list holds two records.
                if( null != recordObj ) {
                    status_record.add(new DetailRecordBean(recordObj));
                }
            }
        }
    }

    public String getId() {
        return id;
    }

    public String getHouse_id() {
        return house_id;
    }

    public String getLast_status() {
        return last_status;
    }

    public String getLast_status_str() {
        return last_status_str;
    }

    public String getHouse_name() {
        return house_name;
    }

    public List<DetailRecordBean> getStatus_record() {
        return status_record;
    }
}
