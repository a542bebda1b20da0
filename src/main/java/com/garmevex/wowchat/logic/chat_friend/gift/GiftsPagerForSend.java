/*
 * An abstract, empty extension of GiftsPagerForRoot, usable only through subclasses.
 */
package com.garmevex.wowchat.logic.chat_friend.gift;

public abstract class GiftsPagerForSend extends GiftsPagerForRoot
{
}
