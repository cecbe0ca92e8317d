/*
 * The account's alarm e-mail contacts. Unlike the other replies, these beans have setters, so the
 * list can be edited in place and the same DataBean sent back.
 */
package com.priteren.environment.en.model;

import java.io.Serializable;
import java.util.List;

/**
 * The e-mail contacts that get the account's alarms; the same DataBean is sent back to save them.
 */
public class PushSettingResponse implements Serializable {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        public List<ContactBean> contact;

        public List<ContactBean> getContact() {
            return contact;
        }

        /**
         * Replaces the whole contact list in the DataBean that is sent back.
         */
        public void setContact(List<ContactBean> contact) {
            this.contact = contact;
        }

        public static class ContactBean implements Serializable {

            public String name;
            public String email;
            /**
             * Per-contact switch, changed through setPushState before saving.
             */
            public boolean pushState;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getEmail() {
                return email;
            }

            public void setEmail(String email) {
                this.email = email;
            }

            public boolean isPushState() {
                return pushState;
            }

            public void setPushState(boolean pushState) {
                this.pushState = pushState;
            }
        }
    }
}
