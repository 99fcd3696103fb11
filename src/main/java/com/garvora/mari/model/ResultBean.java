/*
 * Holds one response's code, message and data as plain fields. The no-argument constructor and
 * setters allow bean-style filling, and the three-argument constructor builds one directly.
 */
package com.garvora.mari.model;

/**
 * 接口返回结果 {code, message, data}; data 保持 fastjson 的 JSONObject/JSONArray
 */
public class ResultBean {

    private int code;
    /**
     * Declared as Object, so callers cast it to the kind they expect.
     */
    private Object data;
    private String message;

    public ResultBean() {
    }

    public ResultBean(int code, Object data, String message) {
        this.code = code;
        this.data = data;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
