/*
 * Holds one playlist's id, channel title, video count, title and thumbnail url, all stored as
 * strings. PlayListDataAdapter shows every field except the id, and it reports pID when the row is
 * tapped.
 */
package com.bralavel.punjabbooks.model;

public class PlaylistItems {

    String pID, chTitle, pCount, ptitle, pUrl;

    public String getpID() {
        return pID;
    }

    public void setpID(String pID) {
        this.pID = pID;
    }

    public String getChTitle() {
        return chTitle;
    }

    public void setChTitle(String chTitle) {
        this.chTitle = chTitle;
    }

    public String getpCount() {
        return pCount;
    }

    public void setpCount(String pCount) {
        this.pCount = pCount;
    }

    public String getPtitle() {
        return ptitle;
    }

    public void setPtitle(String ptitle) {
        this.ptitle = ptitle;
    }

    public String getpUrl() {
        return pUrl;
    }

    public void setpUrl(String pUrl) {
        this.pUrl = pUrl;
    }
}
