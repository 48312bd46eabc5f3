/*
 * Plain holder for one share target. It carries the package and activity names used to launch it,
 * plus the label and icon shown in the grid. Each field stays null until its setter is called.
 */
package com.syrenia.linking.e;

import android.graphics.drawable.Drawable;

public class ShareItem {
    /**
     * ShareDialog matches clicks on this value, including its synthetic moments marker.
     */
    private String activityName;
    private String packageName;

    public String getPackageName() {
        return packageName;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Drawable getIcon() {
        return icon;
    }

    private String label;
    private Drawable icon;

}
