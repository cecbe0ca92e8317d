package com.priteren.environment.en.model;

import java.io.Serializable;

/**
 * Location part of a weather or air reply (NowWeather, NowAir); the app reads none of its fields.
 */
public class Basic implements Serializable {
}
