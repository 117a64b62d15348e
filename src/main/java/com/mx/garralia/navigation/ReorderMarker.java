/*
 * Has no methods, so implementing it only tags a type.
 */
package com.mx.garralia.navigation;

public interface ReorderMarker {

}
