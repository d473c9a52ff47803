/*
 * Request body of setevaluation; Gson writes it as an items array of tid and grade pairs, each
 * filled through the setters.
 */
package com.fenrorex.callcentercommon.entity.postbody;

import java.util.List;

public class GetEvaluationBody {
    private List<Item> items;

    public GetEvaluationBody(List<Item> items) {
        this.items = items;
    }

    public static class Item {
        private String tid;
        private int grade;

        public void setTid(String tid) {
            this.tid = tid;
        }

        public void setGrade(int grade) {
            this.grade = grade;
        }
    }
}
