/*
 * Binds TransportationFragment's view fields and resource values from an inflated layout, then
 * clears the view fields on unbind. The constructor looks up each view by id inside the given root
 * and assigns it straight into the fragment's fields, so those fields must not be private. It then
 * resolves three button colors and four button labels into the fragment. unbind can run only once
 * per binding; the colors and labels stay set afterwards.
 */
package com.evletor.apps.fourhundredrecord.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evletor.apps.fourhundredrecord.R;
import com.google.android.gms.maps.MapView;

public class TransportationFragment_ViewBinding implements Unbinder {
  private TransportationFragment target;

  /**
   * The view must be the layout root that contains every id looked up below, because each lookup
   * is required rather than optional; the fragment is kept as the target so unbind can clear it
   * later.
   */
  public TransportationFragment_ViewBinding(TransportationFragment transportationFragment,
      View view) {
    this.target = transportationFragment;
    transportationFragment.mMapView = Utils.findRequiredViewAsType(view, R.id.mapview, "field 'mMapView'", MapView.class);
    transportationFragment.btnRequestView = Utils.findRequiredViewAsType(view, R.id.btn_request, "field 'btnRequestView'", Button.class);
    transportationFragment.btnRequestViewContainer = Utils.findRequiredView(view, R.id.request_btn_container, "field 'btnRequestViewContainer'");
    transportationFragment.mDialogCardContainer = Utils.findRequiredView(view, R.id.transport_dialog_container, "field 'mDialogCardContainer'");
    transportationFragment.mDialogTxt = Utils.findRequiredViewAsType(view, R.id.txt_transport_dialog, "field 'mDialogTxt'", TextView.class);
    transportationFragment.mTransportOverlay = Utils.findRequiredView(view, R.id.transport_overlay, "field 'mTransportOverlay'");
    transportationFragment.mViewMainBg = Utils.findRequiredViewAsType(view, R.id.img_main_bg, "field 'mViewMainBg'", ImageView.class);

    // Colors and labels are resolved through the bound view's own context, so they follow that
    // context's theme and configuration, not the application's.
    Context context = view.getContext();
    Resources resources = context.getResources();
    transportationFragment.transportRequestColor = ContextCompat.getColor(context, R.color.colorTransportButtonRequest);
    transportationFragment.transportCancelColor = ContextCompat.getColor(context, R.color.colorTransportButtonCancel);
    transportationFragment.transportUnavailableColor = ContextCompat.getColor(context, R.color.colorTransportButtonUnavailable);
    transportationFragment.transportRequestLabel = resources.getString(R.string.transport_button_request_title);
    transportationFragment.transportCancelLabel = resources.getString(R.string.transport_button_cancel_title);
    transportationFragment.transportOnTripLabel = resources.getString(R.string.transport_button_ontrip_title);
    transportationFragment.transportUnavailableLabel = resources.getString(R.string.transport_button_unavailable_title);
  }

  @Override
  public void unbind() {
    TransportationFragment target = this.target;
    // Clearing target before nulling the fields means a second unbind hits this check and throws
    // instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view references are released here; the color ints and label strings assigned in the
    // constructor are plain values and remain on the fragment.
    target.mMapView = null;
    target.btnRequestView = null;
    target.btnRequestViewContainer = null;
    target.mDialogCardContainer = null;
    target.mDialogTxt = null;
    target.mTransportOverlay = null;
    target.mViewMainBg = null;
  }
}
