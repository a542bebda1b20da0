/*
 * Marker type with no methods, implemented by the edit screen.
 */
package com.zb.newapp.module.market.editcollect;

public interface CollectEditView {
}
