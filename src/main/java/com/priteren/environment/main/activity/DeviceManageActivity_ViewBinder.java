/*
 * Gives Butter Knife a ViewBinder for DeviceManageActivity; each bind call builds a new
 * DeviceManageActivity_ViewBinding that assigns the target's four bound views.
 */
package com.priteren.environment.main.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DeviceManageActivity_ViewBinder implements ViewBinder<DeviceManageActivity> {

    @Override
    public Unbinder bind(Finder finder, DeviceManageActivity target, Object source) {
        return new DeviceManageActivity_ViewBinding<>(target, finder, source);
    }

}
