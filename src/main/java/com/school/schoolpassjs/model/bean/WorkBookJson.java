/*
 * Parsed reply that lists workbooks: error_code and msg describe the outcome, and each Data pairs
 * a workbook id with its display name. The fields are private with only getters, so a reflective
 * JSON parser fills them.
 */
package com.school.schoolpassjs.model.bean;

import java.util.List;

/**
 * The workbooks (lxc) that a class's homework of a day was set from.
 */
public class WorkBookJson {
    private int error_code;
    private String msg;
    private List<Data> data;

    public int getError_code() {
        return error_code;
    }

    public String getMsg() {
        return msg;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private int lxc_id;
        private String lxc_name;

        public int getLxc_id() {
            return lxc_id;
        }

        public String getLxc_name() {
            return lxc_name;
        }
    }
}
