/*
 * A home-grid game row saved through Sugar ORM, with the same columns as AllApps plus an int
 * status; checked AllApps rows become these, and a removed tile goes back to AllApps.
 */
package com.fendanex.gamebooster.model;

import com.orm.SugarRecord;

/**
 * An app on the game list of the home screen.
 */
public class SelectedApps extends SugarRecord {
    public String name;
    public String packagename;
    public String firstinstalldate;
    public String image;
    /**
     * Set only through the five-argument constructor; every row the tests create passes 0.
     */
    public int status;

    public SelectedApps() {
    }

    public SelectedApps(String name, String packagename, String firstinstalldate, String image, int status) {
        this.name = name;
        this.packagename = packagename;
        this.firstinstalldate = firstinstalldate;
        this.image = image;
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public String getPackagename() {
        return packagename;
    }

    public String getFirstinstalldate() {
        return firstinstalldate;
    }

    public String getImage() {
        return image;
    }
}
