/*
 * Generic response envelope holding a status code, message, request id, timestamp and a typed
 * payload, plus two untyped fields. The helper methods judge success from the code alone. Its
 * fields are public and mutable, so they may be set directly as well as through the constructors.
 */
package com.cydelix.http.biz.resp;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class ReturnData<T> implements Serializable {
    /**
     * Zero means success, and code starts at this value, so new ReturnData() already reports
     * isOK() as true.
     */
    private static final int RESULT_OK = 0;

    public int code  = RESULT_OK;
    public String msg;
    public String request_id;
    public String timestamp;

    public T data;  //拥有层级关系的数据总type
    public Object success_data;
    public Object failed_data;

    public ReturnData(){};

    public ReturnData(T data){
        this.data = data;
    }

    public ReturnData(int code,T data){
        this.code = code;
        this.data = data;
    }

    public ReturnData(int code){
        this.code = code;
    }

    public int getCode(){
        return code;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public T getData(){
        return data;
    }


    public boolean isOK(){
        return code == RESULT_OK;
    }

    /**
     * Stricter than isOK: ReturnData(0, null) is OK but not valid, and ReturnData(3, x) is
     * neither.
     */
    public boolean isValid(){
        return code == RESULT_OK && data != null;
    }

    public boolean isErr(){
        return code != RESULT_OK;
    }

    @Override
    public String toString() {
        return "ReturnData{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", request_id='" + request_id + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", data=" + data +
                ", success_data=" + success_data +
                ", failed_data=" + failed_data +
                '}';
    }

}
