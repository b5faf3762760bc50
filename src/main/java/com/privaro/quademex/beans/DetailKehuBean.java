/*
 * Builds a detail view from one JSON response: top-level status and identity strings, one
 * DetailSubitBean per object in the data_submit array, and the name, mobile and int_house of the
 * first data_consumer entry. Everything is read once in the constructor with opt* lookups, so
 * missing keys give empty strings rather than exceptions.
 */
package com.privaro.quademex.beans;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetailKehuBean {
    private String error;
    private String commis_mobile;
    private String uid;
    private String token;
    private String errmsg;
    private String errttl;
    private List<DetailSubitBean> data_submit;

    /**
     * These three keep their empty defaults when data_consumer is absent, empty or its first
     * element is not an object.
     */
    private String name = "";//客户姓名
    private String mobile = "";//客户手机号
    private String int_house = "";//意向楼盘

    public DetailKehuBean(JSONObject obj) {
        error = obj.optString("error");
        commis_mobile = obj.optString("commis_mobile");
        uid = obj.optString("uid");
        token = obj.optString("token");

        // The list is created before parsing, so getData_submit returns an empty list, not null,
        // when data_submit is absent or not an array.
        data_submit = new ArrayList<>();
        JSONArray submitArr = obj.optJSONArray("data_submit");
        if( null != submitArr ) {
            for( int i = 0; i < submitArr.length(); i++ ) {
                JSONObject submitObj = submitArr.optJSONObject(i);
                // Elements that are not objects come back null from optJSONObject and are skipped,
                // so list positions can differ from the JSON array's.
                if( null != submitObj ) {
                    data_submit.add(new DetailSubitBean(submitObj));
                }
            }
        }

        JSONArray consumerArr = obj.optJSONArray("data_consumer");
        if( null != consumerArr && consumerArr.length() > 0 ) {
            JSONObject consumerObj = consumerArr.optJSONObject(0);//只取数组下标为 0 的客户数据
            if( null != consumerObj ) {
                name = consumerObj.optString("name");
                mobile = consumerObj.optString("mobile");
                int_house = consumerObj.optString("int_house");
            }
        }

        // error cannot be null here because optString yields an empty string for a missing key;
        // errmsg and errttl are read only when error is exactly "1" and otherwise stay null.
        if( error.equals("1") ) {
            errmsg = obj.optString("errmsg");
            errttl = obj.optString("errttl");
        }
    }

    public String getError() {
        return error;
    }

    public String getCommis_mobile() {
        return commis_mobile;
    }

    public String getUid() {
        return uid;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public String getErrttl() {
        return errttl;
    }

    public String getToken() {
        return token;
    }

    public List<DetailSubitBean> getData_submit() {
        return data_submit;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getInt_house() {
        return int_house;
    }
}
