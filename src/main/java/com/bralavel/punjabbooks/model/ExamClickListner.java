/*
 * Callback that ViewAllAdapter calls with a tapped exam's id and its adapter position at tap time.
 */
package com.bralavel.punjabbooks.model;

public interface ExamClickListner {
    void onClickExam(String id, int position);
}
