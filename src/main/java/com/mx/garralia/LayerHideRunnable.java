/*
 * Delayed step that fadeOutLayer posts for the end of the fade. It makes the overlay invisible,
 * clears layerShowing so the next fade may start, and redraws the skin layout.
 */
package com.mx.garralia;

import android.view.View;

import com.mx.calnovan.DebugLog;

final class LayerHideRunnable
  implements Runnable
{
  final SkinLayerManager outer;

  LayerHideRunnable(SkinLayerManager paramSkinLayerManager)
  {
    this.outer = paramSkinLayerManager;
  }

  @Override
  public final void run()
  {
    View localView = this.outer.getLayerView();
    if (localView != null)
    {
      localView.setVisibility(View.INVISIBLE);
      DebugLog.trace();
    }
    this.outer.layerShowing = false;
    this.outer.layerView.invalidate();
  }
}
