/*
 * Callback for a video click, given vid and the row's position.
 */
package com.bralavel.punjabbooks.utill;

public interface VideoItemClick {
    void onClickVideos(String vid, int pos);
}
