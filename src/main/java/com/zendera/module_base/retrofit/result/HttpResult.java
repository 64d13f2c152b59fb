package com.zendera.module_base.retrofit.result;

/**
 * Envelope of every API reply: {"resultCode":0,"msg":"...","obj":...}. resultCode 0 is success.
 * Subscriber reads resultCode and msg as fields.
 */
public class HttpResult<T> {

    public int resultCode;

    public String msg;

    private T obj;

    public T getObj() {
        return obj;
    }
}
