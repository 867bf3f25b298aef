/*
 * Finds AmapFragment's MapView under the fragment root it is given. Unlike the activity bindings,
 * it has no base binding and no decor-view constructor. unbind nulls mapView and throws if called
 * twice.
 */
package com.zalsano.cxwlocator.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.zalsano.cxwlocator.R;

/**
 * Binds AmapFragment's map view under the fragment's root.
 */
public class AmapFragment_ViewBinding implements Unbinder {
  private AmapFragment target;

  @UiThread
  public AmapFragment_ViewBinding(AmapFragment target, View source) {
    this.target = target;

    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", MapView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AmapFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapView = null;
  }
}
