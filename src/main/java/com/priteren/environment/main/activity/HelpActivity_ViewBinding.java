/*
 * Fills the help activity's title, back and right-hand TextViews and its WebView from source.
 * unbind nulls them again and can be called only once.
 */
package com.priteren.environment.main.activity;

import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.priteren.environment.en.R;

public class HelpActivity_ViewBinding<T extends HelpActivity> implements Unbinder {
    protected T target;

    public HelpActivity_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;

        target.tv_title = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.tv_back = finder.findRequiredViewAsType(source, R.id.tv_back, "field 'tv_back'", TextView.class);
        target.tv_right = finder.findRequiredViewAsType(source, R.id.tv_right, "field 'tv_right'", TextView.class);
        // The webView field is filled from the view with id wv_help. A missing view or one of
        // another type makes construction fail.
        target.webView = finder.findRequiredViewAsType(source, R.id.wv_help, "field 'webView'", WebView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Throws on a repeat call, because the first call has already cleared this.target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.tv_title = null;
        target.tv_back = null;
        target.tv_right = null;
        target.webView = null;

        this.target = null;
    }
}
