/*
 * One page of the account's alarm messages: data wraps the page's list and a flag that tells
 * whether this page is the last one.
 */
package com.priteren.environment.en.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the account's alarm messages, newest first.
 */
public class AlarmListResponse implements Serializable {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        public List<ListBean> list;
        public boolean isLastPage;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * Returns the isLastPage field.
         */
        public boolean isIsLastPage() {
            return isLastPage;
        }

        public static class ListBean implements Serializable {

            public String alarmName;
            /**
             * The time is kept as the string the server sent and is not parsed here.
             */
            public String alarmTime;
            public String alarmMessage;

            public String getAlarmName() {
                return alarmName;
            }

            public String getAlarmTime() {
                return alarmTime;
            }

            public String getAlarmMessage() {
                return alarmMessage;
            }
        }
    }
}
