/*
 * Holds an id and a name, used alike for the books on the main screen and the chapters of a
 * subject. isContent is an int that stays 0 unless it is set.
 */
package com.bralavel.punjabbooks.model;

public class SubjectModel {

    String subID, subName;
    int isContent;

    public String getSubID() {
        return subID;
    }

    public void setSubID(String subID) {
        this.subID = subID;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public int getIsContent() {
        return isContent;
    }

    public void setIsContent(int isContent) {
        this.isContent = isContent;
    }
}
