/*
 * Carries an error result as a serializable holder whose fields are public and also reachable
 * through getters and setters, so both paths read and write the same value and no method validates
 * or links them.
 */
package com.priteren.environment.en.model.base;

import java.io.Serializable;

public class ErrorResponse implements Serializable {

    /**
     * Set apart from success, and no code keeps the two flags opposite, so both can be true or
     * both false at once.
     */
    public boolean fail;

    public boolean success;

    public int code;

    public String message;

    public String time;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getTime() {
        return time;
    }

    public boolean isFail() {
        return fail;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setFail(boolean fail) {
        this.fail = fail;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
