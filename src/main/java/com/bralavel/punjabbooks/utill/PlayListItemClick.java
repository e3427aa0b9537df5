/*
 * Callback for a playlist click, given pid and the row's position.
 */
package com.bralavel.punjabbooks.utill;

public interface PlayListItemClick {
    void onClickPlayList(String pid, int pos);
}
