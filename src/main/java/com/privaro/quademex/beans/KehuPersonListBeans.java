/*
 * Turns a JSON array of rows into KehuPersonListBeans, each with its id, house fields, its
 * status_record array as JSON text and one KehuPersonListItemBeans per history entry. Parsed rows
 * are read back through getKehuPersonListBeanslist. Strict getters mean a malformed row drops out
 * with a printed stack trace instead of failing the whole parse.
 */
package com.privaro.quademex.beans;

import android.widget.ListView;

import com.privaro.quademex.activity.KehuPersonDataActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as one row (id, house fields, its status record and history items) and, through the
 * JSONArray constructor, as a container of parsed rows.
 */
public class KehuPersonListBeans {

    /**
     * Starts empty and is replaced, not appended to, by setKehuPersonListItemBeanslist.
     */
    private List<KehuPersonListItemBeans> kehuPersonListItemBeanslist = new ArrayList<>();
    /**
     * Filled only by the JSONArray constructor; on beans built by the other constructors it stays
     * empty.
     */
    private List<KehuPersonListBeans> kehuPersonListBeanslist = new ArrayList<>();
    private String id;
    private String house_id;
    private String last_status;
    private String house_name;
    /**
     * Holds the status_record array serialized by JSONArray.toString, not parsed items.
     */
    private String status_record;
    /**
     * The array passed to the parsing constructor, stored by reference.
     */
    private JSONArray rows;
    private ListView listView;
    private KehuPersonDataActivity.KehuPersonListAdapter adapter;

    public KehuPersonListBeans() {
    }

    /**
     * Leaves status_record null and the item list empty.
     */
    public KehuPersonListBeans(String id, String house_id, String last_status, String house_name) {
        this.id = id;
        this.house_id = house_id;
        this.last_status = last_status;
        this.house_name = house_name;
    }

    public KehuPersonListBeans(String id, String house_id, String last_status, String house_name, String status_record) {
        this.id = id;
        this.house_id = house_id;
        this.last_status = last_status;
        this.house_name = house_name;
        this.status_record = status_record;
    }

    /**
     * Uses getString/getJSONArray, so any missing key throws JSONException and that element is
     * skipped, together with the history items already parsed for it.
     */
    public KehuPersonListBeans(JSONArray rows) {
        this.rows = rows;
        // rows.length() is called on the argument directly, so a null array throws
        // NullPointerException before any row is read.
        for (int index = 0; index < rows.length(); index++) {
            try {
                JSONObject row = rows.getJSONObject(index);
                // These assignments also write the container's own fields, so after the loop they
                // hold values from the last row reached, including one that failed partway.
                id = row.getString("id");
                house_id = row.getString("house_id");
                last_status = row.getString("last_status");
                house_name = row.getString("house_name");
                JSONArray jsonArray = row.getJSONArray("status_record");
                // Each element's history items go into a list of that row's own.
                List<KehuPersonListItemBeans> items = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject record = jsonArray.getJSONObject(i);
                    // A missing status, time or notes throws here and aborts the whole row, not
                    // just this entry.
                    String status = record.getString("status");
                    String time = record.getString("time");
                    String note = record.getString("notes");
                    KehuPersonListItemBeans kehuPersonListItemBeans = new KehuPersonListItemBeans(status, time, note);
                    items.add(kehuPersonListItemBeans);
                }
                // Each row gets its own status_record array, as text, and its own history items.
                KehuPersonListBeans person = new KehuPersonListBeans(id, house_id, last_status, house_name, jsonArray.toString());
                person.setKehuPersonListItemBeanslist(items);
                kehuPersonListBeanslist.add(person);
            } catch (JSONException e) {
                // The failure is only printed and no error reaches the caller, so an empty list
                // can mean every row failed.
                e.printStackTrace();
            }
        }
    }

    public List<KehuPersonListItemBeans> getKehuPersonListItemBeanslist() {
        return kehuPersonListItemBeanslist;
    }

    public void setKehuPersonListItemBeanslist(List<KehuPersonListItemBeans> kehuPersonListItemBeanslist) {
        this.kehuPersonListItemBeanslist = kehuPersonListItemBeanslist;
    }

    public List<KehuPersonListBeans> getKehuPersonListBeanslist() {
        return kehuPersonListBeanslist;
    }

    public void setKehuPersonListBeanslist(List<KehuPersonListBeans> kehuPersonListBeanslist) {
        this.kehuPersonListBeanslist = kehuPersonListBeanslist;
    }

    public String getStatus_record() {
        return status_record;
    }

    public void setStatus_record(String status_record) {
        this.status_record = status_record;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHouse_id() {
        return house_id;
    }

    public void setHouse_id(String house_id) {
        this.house_id = house_id;
    }

    public String getLast_status() {
        return last_status;
    }

    public void setLast_status(String last_status) {
        this.last_status = last_status;
    }

    public String getHouse_name() {
        return house_name;
    }

    public void setHouse_name(String house_name) {
        this.house_name = house_name;
    }

}
