/*
 * Holds the GetBills answer: the BaseResult status fields plus a history list. Each entry is a
 * bill with its type, fee, description, trade number and time, all kept as strings as they arrive.
 */
package com.my.mylib.bizinterface.model;

import java.util.List;

/**
 * GetBills answer: the user's payment and coin history.
 */
public class Bills extends BaseResult {
    private List<HistoryBean> history;

    public List<HistoryBean> getHistory() {
        return history;
    }

    public static class HistoryBean {
        private String type;
        private String fee;
        private String description;
        private String tradeno;
        private String time;

        public String getType() {
            return type;
        }

        public String getFee() {
            return fee;
        }

        public String getDescription() {
            return description;
        }

        public String getTradeno() {
            return tradeno;
        }

        public String getTime() {
            return time;
        }
    }
}
