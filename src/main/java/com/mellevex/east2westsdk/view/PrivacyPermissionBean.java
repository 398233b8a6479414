/*
 * Holds one permission group's row data: display name, description and icon drawable name, plus
 * whether the group is required and whether the user has chosen it. Gson fills the fields from
 * permissions.json by field name, after which the dialog sets the key and overwrites the required
 * and chosen flags; rows toggle the chosen flag in place.
 */
package com.mellevex.east2westsdk.view;

public class PrivacyPermissionBean {
    private String descript;
    private String icon;
    private boolean mChoose;
    private String mKey;
    private boolean must;
    private String name;

    public String getKey() {
        return this.mKey;
    }

    public String getmIcon() {
        return this.icon;
    }

    public String getmPerDesc() {
        return this.descript;
    }

    public String getmPerName() {
        return this.name;
    }

    public boolean isChoose() {
        return this.mChoose;
    }

    public boolean isMust() {
        return this.must;
    }

    public void setChoose(boolean choose) {
        this.mChoose = choose;
    }

    public void setKey(String key) {
        this.mKey = key;
    }

    public void setMust(boolean must) {
        this.must = must;
    }

    public void setmIcon(String icon) {
        this.icon = icon;
    }

    public void setmPerDesc(String descript) {
        this.descript = descript;
    }

    public void setmPerName(String name) {
        this.name = name;
    }
}
