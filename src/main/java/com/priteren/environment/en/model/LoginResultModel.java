/*
 * Extends BaseResponseModel with two values: a JSESSIONID string and an ApiUserVo user. Each is
 * stored as given and stays null until set through its setter or assigned directly, since the
 * fields are public.
 */
package com.priteren.environment.en.model;

import com.priteren.environment.en.model.base.BaseResponseModel;
import com.priteren.environment.en.model.vo.ApiUserVo;

/**
 * Describe :登录返回信息的实体类
 */
public class LoginResultModel extends BaseResponseModel {


    public String JSESSIONID;
    public ApiUserVo user;

    public String getJSESSIONID() {
        return JSESSIONID;
    }

    public ApiUserVo getUser() {
        return user;
    }

    public void setJSESSIONID(String JSESSIONID) {
        this.JSESSIONID = JSESSIONID;
    }

    public void setUser(ApiUserVo user) {
        this.user = user;
    }
}
