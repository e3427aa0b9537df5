/*
 * Holds a video's id, thumbnail url and title. It implements Item so videos can share a list with
 * the Footer row. ViewVideosAdapter shows the title and image and reports vId.
 */
package com.bralavel.punjabbooks.model;

public class VideoModel implements Item {

    String vId, vImgUrl, vTitle;

    public String getvId() {
        return vId;
    }

    public void setvId(String vId) {
        this.vId = vId;
    }

    public String getvImgUrl() {
        return vImgUrl;
    }

    public void setvImgUrl(String vImgUrl) {
        this.vImgUrl = vImgUrl;
    }

    public String getvTitle() {
        return vTitle;
    }

    public void setvTitle(String vTitle) {
        this.vTitle = vTitle;
    }
}
