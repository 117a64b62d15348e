/*
 * Hosts the browser's content view inside a skinned frame and drives an overlay laid over the
 * content area. A skin-change broadcast reloads the skin drawable. In night mode it also shows the
 * overlay, then fades it from 0.8 alpha to 0 over two seconds. Fade state is shared with
 * LayerHideRunnable through layerShowing and the handler.
 */
package com.mx.garralia;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.mx.garralia.addons.Addon;
import com.mx.garralia.preferences.BrowserSettings;
import com.mx.braretro.ActionReceiver;
import com.mx.braretro.ClientView;
import com.mx.braretro.ClientViewContainer;
import com.mx.braretro.ContentLayoutParams;
import com.mx.braretro.LocalBroadcaster;
import com.mx.braretro.ResourceManager;
import com.mx.calnovan.DebugLog;
import com.mx.calnovan.ReflectionHelper;

import java.util.Observable;
import java.util.Observer;

public final class SkinLayerManager
  implements ActionReceiver, ClientViewContainer, Observer
{
  Drawable skinDrawable = null;
  FrameLayout layerView;
  /**
   * True from the start of a fade until LayerHideRunnable runs; while it is true, fadeOutLayer
   * starts no new fade.
   */
  boolean layerShowing = false;
  private MxBrowserActivity activity;
  /**
   * A no-argument Handler binds to the creating thread's looper, so the manager must be built on a
   * looper thread, and hideRunnable runs there.
   */
  private Handler handler = new Handler();
  private Runnable hideRunnable = new LayerHideRunnable(this);

  public SkinLayerManager(MxBrowserActivity paramMxBrowserActivity)
  {
    this.activity = paramMxBrowserActivity;
    LocalBroadcaster.getInstance().registerReceiver("com.mx.action.skin.changed", this);
    // applySkin runs before layerView exists, which is why it checks layerView for null; a null
    // intent skips the fade and only loads the drawable.
    applySkin(null);
    this.layerView = new SkinBackgroundLayout(this, this.activity);
  }

  @Override
  public final void onReceiveAction(Context paramContext, Intent paramIntent)
  {
    if (paramIntent.getAction().equals("com.mx.action.skin.changed"))
      applySkin(paramIntent);
  }

  private void applySkin(Intent paramIntent)
  {
    if (paramIntent != null)
    {
      if (BrowserSettings.getInstance().nightMode)
      {
        showLayer();
        fadeOutLayer(2000L, 0.8F);
      }
      else
      {
        fadeOutLayer(2000L, 0.1F);
      }
    }
    this.skinDrawable = ResourceManager.getInstance().getDrawable(R.drawable.skin_background);
    if (this.layerView != null)
      this.layerView.invalidate();
  }

  @Override
  public final void attachClientView(ClientView paramClientView)
  {
    View localView2 = this.layerView.getChildAt(0);
    // If the same view is already the first child, it is only reactivated, without being removed
    // and re-added.
    if ((localView2 != null) && ((localView2 instanceof ClientView)) && (paramClientView.getView() == ((ClientView)localView2).getView()))
    {
      ClientView localClientView = (ClientView)localView2;
      localClientView.onActive();
      localClientView.afterActive();
    }
    else
    {
      this.layerView.removeAllViews();
      View localView1 = paramClientView.getView();
      ViewParent localViewParent = localView1.getParent();
      // The view must leave any old parent first, because ViewGroup.addView throws
      // IllegalStateException for a view that already has a parent.
      if (localViewParent != null)
        ((ViewGroup)localViewParent).removeView(localView1);
      this.layerView.addView(localView1, ContentLayoutParams.DEFAULT);
    }
    paramClientView.getView().requestFocus();
    // The overlay is created on the first attach rather than in the constructor.
    ensureLayer();
  }

  @Override
  public final void detachClientView(ClientView paramClientView)
  {
    this.layerView.removeViewInLayout(paramClientView.getView());
  }

  public final void clearLayers()
  {
    DebugLog.trace();
    this.layerView.removeAllViews();
  }

  @Override
  public final View getView()
  {
    return this.layerView;
  }

  // Lazily adds the overlay layer (id 100), initially invisible, to the content frame.
  private void ensureLayer()
  {
    FrameLayout contentFrame = (FrameLayout)this.activity.getMainFrame().findViewById(R.id.browser_content);
    if (contentFrame.findViewById(100) == null)
    {
      LinearLayout layer = new LinearLayout(this.activity);
      layer.setBackgroundColor(this.activity.getResources().getColor(R.color.night_mode_mask_color));
      layer.setId(100);
      contentFrame.addView(layer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      layer.setVisibility(View.INVISIBLE);
      DebugLog.trace();
    }
  }

  public final View getLayerView()
  {
    ensureLayer();
    // Looks the overlay up by id 100 across the whole main frame, although ensureLayer adds it
    // under browser_content.
    return this.activity.getMainFrame().findViewById(100);
  }

  public final void showLayer()
  {
    View localView1 = getLayerView();
    if (localView1 != null)
    {
      if (BrowserSettings.getInstance().nightMode)
      {
        // A running fade is cancelled by calling its cancel method by name through
        // ReflectionHelper; if that fails, the exception is printed and the overlay is still
        // shown.
        if ((localView1.getAnimation() != null) && (this.layerShowing))
        {
          try
          {
            ReflectionHelper.invokeNoArgMethod(localView1.getAnimation().getClass(), localView1.getAnimation(), "cancel");
          }
          catch (Exception localException)
          {
            localException.printStackTrace();
          }
        }
        localView1.setVisibility(View.VISIBLE);
        // Dropping the pending hide and clearing layerShowing leaves the overlay visible and lets
        // the next fadeOutLayer start a fresh fade.
        this.handler.removeCallbacks(this.hideRunnable);
        this.layerShowing = false;
      }
      else
      {
        this.handler.removeCallbacks(this.hideRunnable);
        this.layerShowing = false;
        String str = "show layer :" + localView1;
        DebugLog.trace();
      }
    }
  }

  public final void fadeOutLayer(long paramLong, float paramFloat)
  {
    View localView = getLayerView();
    // The value 4 is View.INVISIBLE. A fade starts only when the overlay exists and is not
    // INVISIBLE, no fade is running, and night mode is on.
    if ((localView != null) && (!this.layerShowing) && (localView.getVisibility() != 4) && (BrowserSettings.getInstance().nightMode))
    {
      this.layerShowing = true;
      AlphaAnimation localAlphaAnimation = new AlphaAnimation(paramFloat, 0.0F);
      localAlphaAnimation.setDuration(paramLong);
      localView.startAnimation(localAlphaAnimation);
      this.handler.removeCallbacks(this.hideRunnable);
      this.layerView.invalidate();
      // The hide is posted with the same delay as the animation length, so the overlay becomes
      // INVISIBLE as alpha reaches 0; e.g. fadeOutLayer(2000, 0.8F) goes from 0.8 to 0 over 2000
      // ms and then hides.
      this.handler.postDelayed(this.hideRunnable, paramLong);
      String str = "dismiss layer :" + localView;
      DebugLog.trace();
    }
  }

  @Override
  public final void update(Observable paramObservable, Object paramObject)
  {
    if (((Addon)paramObject).getId().equals(""))
      return;
  }
}
