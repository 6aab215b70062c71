/*
 * Holds the parsed reply to a file upload. Its fields are private and have only getters, so only
 * reflection-based JSON parsing can fill them.
 */
package com.school.schoolpassjs.model.bean;

/**
 * Answer to a file upload: data.result is the address of the stored file.
 */
public class UploadJsBean {
    private int error_code;
    private String msg;
    private Data data;

    public int getError_code() {
        return error_code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String result;

        public String getResult() {
            return result;
        }
    }
}
