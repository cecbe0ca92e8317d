package com.priteren.environment.en.model.base;

import java.io.Serializable;

/**
 * Reply of the new platform: code 0 on success, else a message to show; data as Gson reads it
 * untyped (numbers come back as Double).
 */
public class BaseResponse implements Serializable {

    public int code;

    public String message;

    public Object data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }
}
