/*
 * Empty interface declaring no methods; implementing it only adds the type.
 */
package com.zb.newapp.view;

public interface ViewMarker {
}
