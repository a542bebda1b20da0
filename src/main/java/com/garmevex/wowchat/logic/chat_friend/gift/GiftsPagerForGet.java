/*
 * An empty concrete subclass of GiftsPagerForRoot.
 */
package com.garmevex.wowchat.logic.chat_friend.gift;

public class GiftsPagerForGet extends GiftsPagerForRoot
{
}
