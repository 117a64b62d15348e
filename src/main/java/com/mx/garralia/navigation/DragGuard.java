/*
 * Declares one boolean query, canDrag, for implementers to answer.
 */
package com.mx.garralia.navigation;

public interface DragGuard {
    public boolean canDrag();
}
