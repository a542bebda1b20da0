/*
 * Declares a class with no state or behaviour; instances are plain placeholder objects.
 */
package com.garmevex.wowchat;

/**
 * @desc 空Holder。
 */
public class EmptyHolder {

	public EmptyHolder() {

	}
}
