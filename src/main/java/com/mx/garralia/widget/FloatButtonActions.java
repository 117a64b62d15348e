/*
 * Callbacks that FloatButton's click and long-click listeners invoke.
 */
package com.mx.garralia.widget;

// FloatButton的事件接口
public interface FloatButtonActions
{
    void onPrimaryAction();
    
    void onSecondaryAction();
    
    //长按
    void onLongPress();
    
    void onTertiaryAction();
}
