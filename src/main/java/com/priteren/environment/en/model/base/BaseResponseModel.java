package com.priteren.environment.en.model.base;

import java.io.Serializable;

/**
 * Reply of the old platform: success, and a result that is an error word when it failed.
 */
public class BaseResponseModel implements Serializable {

    public boolean success;

    public Object result;

    public boolean isSuccess() {
        return success;
    }

    public Object getResult() {
        return result;
    }
}
