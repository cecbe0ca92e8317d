package com.priteren.environment.en.model;

import java.io.Serializable;

/**
 * City air-quality part of NowAir; the app reads none of its fields.
 */
public class Air implements Serializable {
}
