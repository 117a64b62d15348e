/*
 * Callback the manager invokes on each listener when quick-dial data changes.
 */
package com.mx.garralia.navigation;

/**
 * 快拨表数据的变化时，监听此变化的listener可以收到通知
 * 
 */
public interface QuickDialListener {
    public void updateQuickDial();
}
