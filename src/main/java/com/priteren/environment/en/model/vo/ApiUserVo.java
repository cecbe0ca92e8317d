package com.priteren.environment.en.model.vo;

import java.io.Serializable;

/**
 * The logged-in user of the old platform.
 */
public class ApiUserVo implements Serializable {

    public long id;

    public long getId() {
        return id;
    }
}
