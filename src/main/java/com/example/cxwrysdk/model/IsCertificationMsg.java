/*
 * Parsed real-name query reply. result and data can be read, while msg can only be set. The nested
 * DataBean exposes only is_adult for reading; valid, age and birthday have setters only.
 */
package com.example.cxwrysdk.model;

/**
 * Reply of the real-name query: a true result means not yet verified.
 */
public class IsCertificationMsg {

    private boolean result;
    private String msg;
    private DataBean data;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }
    public static class DataBean {

        /**
         * valid is a string, unlike the int is_adult beside it, so it has to be compared as text.
         */
        private String valid;
        private int age;
        private int is_adult;
        private long birthday;

        public void setValid(String valid) {
            this.valid = valid;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public int getIs_adult() {
            return is_adult;
        }

        public void setIs_adult(int is_adult) {
            this.is_adult = is_adult;
        }

        public void setBirthday(long birthday) {
            this.birthday = birthday;
        }
    }
}
