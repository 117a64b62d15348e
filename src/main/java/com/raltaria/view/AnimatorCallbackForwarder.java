/*
 * Forwards lifecycle callbacks from each animation a ViewAnimation runs to that ViewAnimation's
 * own listener, and applies per-frame values to its view. owner.animations maps each running
 * animation to a DropTarget that lists the properties it drives. onEnd removes the entry and, once
 * no animation is left, calls ViewAnimation.access$5100 on the owner.
 */
package com.raltaria.view;

import android.view.View;

import com.raltaria.core.Animation;
import com.raltaria.core.AnimationListener;
import com.raltaria.core.UpdateListener;
import com.raltaria.core.ValueAnimation;

import java.util.ArrayList;

final class AnimatorCallbackForwarder implements UpdateListener, AnimationListener {
    final ViewAnimation owner;

    private AnimatorCallbackForwarder(final ViewAnimation owner) {
        this.owner = owner;
    }

    AnimatorCallbackForwarder(final ViewAnimation viewAnimation, final byte b) {
        this(viewAnimation);
    }

    @Override
    public final void onStart(final Animation animation) {
        if (this.owner.listener != null) {
            this.owner.listener.onStart(animation);
        }
    }

    @Override
    public final void onCancel(final Animation animation) {
        if (this.owner.listener != null) {
            this.owner.listener.onCancel(animation);
        }
    }

    @Override
    public final void onRepeat(final Animation animation) {
        if (this.owner.listener != null) {
            this.owner.listener.onRepeat(animation);
        }
    }

    @Override
    public final void onEnd(final Animation animation) {
        if (this.owner.listener != null) {
            this.owner.listener.onEnd(animation);
        }
        this.owner.animations.remove(animation);
        if (this.owner.animations.isEmpty()) {
            ViewAnimation.access$5100(this.owner);
        }
    }

    @Override
    public final void onUpdate(final ValueAnimation animation) {
        final float fraction = animation.getFraction();
        final DropTarget dropTarget = this.owner.animations.get(animation);
        // If any of the low nine bits of propertyMask are set, the view gets an extra invalidate
        // before the values are applied.
        if ((dropTarget.propertyMask & 0x1FF) != 0x0) {
            final View view = this.owner.viewRef.get();
            if (view != null) {
                view.invalidate();
            }
        }
        final ArrayList<DragSource> sources = dropTarget.dragSources;
        if (sources != null) {
            for (int size = sources.size(), j = 0; j < size; ++j) {
                final DragSource dragSource = sources.get(j);
                // Each property is interpolated linearly: fromValue 10, deltaValue 20 and fraction
                // 0.25 give 15, which is passed with the property to ViewAnimation.access$2500.
                ViewAnimation.access$2500(this.owner, dragSource.property, dragSource.fromValue + dragSource.deltaValue * fraction);
            }
        }
        // viewRef.get() can return null, so each invalidate checks for it first.
        final View view2 = this.owner.viewRef.get();
        if (view2 != null) {
            view2.invalidate();
        }
    }
}
