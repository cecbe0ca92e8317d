/*
 * Declares two int constants; only the second is initialized in its declaration.
 */
package com.google.android.gms;

public final class R$integer {
    public static final int cast_libraries_material_featurehighlight_pulse_base_alpha, google_play_services_version = 2131361801;
    static {
        // Set in a static block, so other classes read it at runtime instead of inlining it.
        cast_libraries_material_featurehighlight_pulse_base_alpha = 2131361797;
    }
}
