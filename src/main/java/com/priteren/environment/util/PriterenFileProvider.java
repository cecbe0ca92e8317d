package com.priteren.environment.util;

import android.support.v4.content.FileProvider;

//可根据自己需要进行扩展
public class PriterenFileProvider extends FileProvider {
}
