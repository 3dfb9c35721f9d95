/*
 * A stored app row kept through Sugar ORM: save() writes the four public fields as columns, and
 * the no-argument constructor lets the library rebuild records when it reads rows back.
 */
package com.fendanex.gamebooster.model;

import com.orm.SugarRecord;

/**
 * An installed app that the scan found and that is not on the game list.
 */
public class AllApps extends SugarRecord {
    public String name;
    public String packagename;
    public String firstinstalldate;
    /**
     * Base64 text of a PNG icon; the tests decode it back into a bitmap.
     */
    public String image;

    public AllApps() {
    }

    public AllApps(String name, String packagename, String firstinstalldate, String image) {
        this.name = name;
        this.packagename = packagename;
        this.firstinstalldate = firstinstalldate;
        this.image = image;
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
