/*
 * Positions a tab can take, relative to the ends of the list and to the current tab.
 */
package com.mx.garralia;

enum TabPosition
{
    FIRST, LEFT, CURRENT, RIGHT, LAST

}
