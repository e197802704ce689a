/*
 * Generic envelope Gson fills from each reply; T is the shape of data, fixed by the TypeToken the
 * request passes.
 */
package com.prirarix.whistle.common.http;

/** The server's reply: {"status":200,"msg":"...","data":{...}}; 200 is ok. */
public class DataObject<T> {
    private int status;
    private String msg;
    private T data;

    /**
     * Only status 200 counts as success; on any other status msg may still carry text, which
     * HttpCallback shows.
     */
    public boolean isOk() {
        return status == 200;
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
