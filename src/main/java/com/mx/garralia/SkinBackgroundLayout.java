/*
 * Frame layout that paints SkinLayerManager's current skin drawable behind its children, reading
 * the drawable anew on each draw.
 */
package com.mx.garralia;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.widget.FrameLayout;

final class SkinBackgroundLayout extends FrameLayout
{
  final SkinLayerManager outer;

  SkinBackgroundLayout(SkinLayerManager paramSkinLayerManager, Context paramContext)
  {
    super(paramContext);
    this.outer = paramSkinLayerManager;
  }

  @Override
  public final void draw(Canvas paramCanvas)
  {
    if (this.outer.skinDrawable != null)
    {
      Rect localRect = new Rect();
      // getDrawingRect includes the scroll offset, so the skin fills the visible area; the bounds
      // are reset on every draw.
      getDrawingRect(localRect);
      this.outer.skinDrawable.setBounds(localRect);
      this.outer.skinDrawable.draw(paramCanvas);
    }
    super.draw(paramCanvas);
  }
}
