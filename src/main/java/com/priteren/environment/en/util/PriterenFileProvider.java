/*
 * Subclasses the support-library FileProvider without adding or changing any behaviour.
 */
package com.priteren.environment.en.util;

import android.support.v4.content.FileProvider;

public class PriterenFileProvider extends FileProvider {
}
