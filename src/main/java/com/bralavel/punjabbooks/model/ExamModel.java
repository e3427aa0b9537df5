/*
 * Holds an exam's id, title and category. It implements Item so exams can share a paged list with
 * the Footer row. ViewAllAdapter shows eTitle and reports eId.
 */
package com.bralavel.punjabbooks.model;

public class ExamModel implements Item {

    String eId, eTitle, eCat;

    public String geteId() {
        return eId;
    }

    public void seteId(String eId) {
        this.eId = eId;
    }

    public String geteTitle() {
        return eTitle;
    }

    public void seteTitle(String eTitle) {
        this.eTitle = eTitle;
    }

    public String geteCat() {
        return eCat;
    }

    public void seteCat(String eCat) {
        this.eCat = eCat;
    }
}
