package com.bralavel.punjabbooks.model;

public interface ExamClickListner {
    void onClickFine(String id, int postion);
}
