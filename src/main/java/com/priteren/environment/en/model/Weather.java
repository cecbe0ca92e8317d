package com.priteren.environment.en.model;

import java.io.Serializable;

/**
 * Current-weather part of NowWeather; the app reads none of its fields.
 */
public class Weather implements Serializable {
}
