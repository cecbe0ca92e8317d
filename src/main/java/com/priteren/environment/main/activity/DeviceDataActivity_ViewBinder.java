/*
 * Supplies Butter Knife's ViewBinder for DeviceDataActivity; each bind call constructs a new
 * DeviceDataActivity_ViewBinding that assigns the target's views.
 */
package com.priteren.environment.main.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DeviceDataActivity_ViewBinder implements ViewBinder<DeviceDataActivity> {

    @Override
    public Unbinder bind(Finder finder, DeviceDataActivity target, Object source) {
        return new DeviceDataActivity_ViewBinding<>(target, finder, source);
    }

}
