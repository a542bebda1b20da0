/*
 * Declares no methods, so implementing it only adds a type.
 */
package com.garmevex.exchange.klinechart.renderer;

public interface Marker {
}
