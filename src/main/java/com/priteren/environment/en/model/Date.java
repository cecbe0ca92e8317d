package com.priteren.environment.en.model;

import java.io.Serializable;

/**
 * A point in time as the server sends it: {"time": milliseconds since the epoch}.
 */
public class Date implements Serializable {

    public long time;
}
