/*
 * Login response extending BaseResponseModel, holding a JSESSIONID string and an ApiUserVo user.
 * The fields are package-private, so code in the same package can also reach them directly.
 */
package com.priteren.environment.model;

import com.priteren.environment.model.base.BaseResponseModel;
import com.priteren.environment.model.vo.ApiUserVo;

public class LoginResultModel extends BaseResponseModel {

    String JSESSIONID;
    ApiUserVo user;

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
