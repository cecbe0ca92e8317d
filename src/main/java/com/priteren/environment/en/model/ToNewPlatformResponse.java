package com.priteren.environment.en.model;

import com.priteren.environment.en.model.base.BaseResponseModel;

/**
 * Reply of the old platform's hand-over to the new one: the new platform's token.
 */
public class ToNewPlatformResponse extends BaseResponseModel {

    public String token;

    public String getToken() {
        return token;
    }
}
