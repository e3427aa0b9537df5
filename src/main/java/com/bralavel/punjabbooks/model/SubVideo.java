/*
 * Holds one video category's fields, all stored as strings. SubVideoListAdapter displays
 * classTitle. classId, classTitle and otherProperties have getters, while parentId, categoryType
 * and viewCount can only be set in this class.
 */
package com.bralavel.punjabbooks.model;

public class SubVideo {

    String classId, classTitle, parentId, categoryType, viewCount, otherProperties;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassTitle() {
        return classTitle;
    }

    public void setClassTitle(String classTitle) {
        this.classTitle = classTitle;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public String getOtherProperties() {
        return otherProperties;
    }

    public void setOtherProperties(String otherProperties) {
        this.otherProperties = otherProperties;
    }
}
