/*
 * Connects a SubscribeToIllustrate screen to its layout. The constructor finds the finishbtn view,
 * stores it in the target as an ImageView and sends debounced clicks to onViewClicked. unbind
 * undoes all of this and may be called only once.
 */
package com.mellario.audioextrator.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mellario.audioextrator.R;

public class SubscribeToIllustrate_ViewBinding implements Unbinder {
  private SubscribeToIllustrate target;

  private View viewFinishbtn;

  public SubscribeToIllustrate_ViewBinding(final SubscribeToIllustrate target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.finishbtn, "field 'finishbtn' and method 'onViewClicked'");
    target.finishbtn = Utils.castView(view, R.id.finishbtn, "field 'finishbtn'", ImageView.class);
    viewFinishbtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SubscribeToIllustrate target = this.target;
    // Because this.target is cleared first, a second call fails here instead of touching views
    // that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.finishbtn = null;

    viewFinishbtn.setOnClickListener(null);
    viewFinishbtn = null;
  }
}
