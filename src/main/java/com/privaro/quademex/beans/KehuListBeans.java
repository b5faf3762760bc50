/*
 * Mutable holder for one customer list entry: uid, name, mobile, token and an is_entrusted flag,
 * all plain strings. Nothing is parsed or checked.
 */
package com.privaro.quademex.beans;

public class KehuListBeans {
        private String kehuuid;
        private String kehuname;
        private String kehumobile;
        private String kehutoken;
        /**
         * Stored as text rather than a boolean, so comparisons must match the exact string that
         * was supplied.
         */
        private String is_entrusted;

    /**
     * Every field stays null until a setter runs.
     */
    public KehuListBeans() {
    }

    public KehuListBeans(String kehuuid, String kehuname, String kehumobile, String kehutoken, String is_entrusted) {
        this.kehuuid = kehuuid;
        this.kehuname = kehuname;
        this.kehumobile = kehumobile;
        this.kehutoken = kehutoken;
        this.is_entrusted = is_entrusted;
    }

    /**
     * This four-argument form leaves is_entrusted null, so getIs_entrusted returns null unless
     * setIs_entrusted is called later.
     */
    public KehuListBeans(String kehuuid, String kehuname, String kehumobile, String kehutoken) {
        this.kehuuid = kehuuid;
        this.kehuname = kehuname;
        this.kehumobile = kehumobile;
        this.kehutoken = kehutoken;
    }

    public String getIs_entrusted() {
        return is_entrusted;
    }

    public void setIs_entrusted(String is_entrusted) {
        this.is_entrusted = is_entrusted;
    }

    public String getKehuuid() {
        return kehuuid;
    }

    public void setKehuuid(String kehuuid) {
        this.kehuuid = kehuuid;
    }

    public String getKehuname() {
        return kehuname;
    }

    public void setKehuname(String kehuname) {
        this.kehuname = kehuname;
    }

    public String getKehumobile() {
        return kehumobile;
    }

    public void setKehumobile(String kehumobile) {
        this.kehumobile = kehumobile;
    }

    public String getKehutoken() {
        return kehutoken;
    }

    public void setKehutoken(String kehutoken) {
        this.kehutoken = kehutoken;
    }
}
