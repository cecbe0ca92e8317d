/*
 * Assigns the three required views of AddCityByMapActivity from the given source when constructed
 * and sets them back to null on unbind, which may run only once.
 */
package com.priteren.environment.en.city;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Finder;

import com.priteren.environment.en.R;

public class AddCityByMapActivity_ViewBinding<T extends com.priteren.environment.en.city.AddCityByMapActivity> implements Unbinder {
  public T target;

  public AddCityByMapActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each id must resolve to a view of the stated type in the source.
    target.iv_back = finder.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.tv_address = finder.findRequiredViewAsType(source, R.id.tv_address, "field 'tv_address'", TextView.class);
    target.btn_ok = finder.findRequiredViewAsType(source, R.id.btn_ok, "field 'btn_ok'", Button.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // The first unbind clears target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_back = null;
    target.tv_address = null;
    target.btn_ok = null;

    this.target = null;
  }
}
