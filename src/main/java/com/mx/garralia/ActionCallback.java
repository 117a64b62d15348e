package com.mx.garralia;

/**
 * A finished action handed back to its owner: the command type and its data.
 */
abstract class ActionCallback {
    int type;
    Object data;

    public abstract void onAction();
}
