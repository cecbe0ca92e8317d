/*
 * Empty Serializable base type carrying only a fixed serial version.
 */
package com.priteren.environment.en.model.vo.basevo;

import java.io.Serializable;

/**
 * bean's basevo.
 */

public class BaseVo implements Serializable {

    /**
     * Pinned so recompiling cannot change the computed serialization version.
     */
    private static final long serialVersionUID = 1L;

}
