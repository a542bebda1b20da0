// Stand-in for XhsEmoticonsKeyboard's emoji bean (com.sj.emoji.EmojiBean; the library,
// com.github.w446108264:XhsEmoticonsKeyboard, is not served): one emoji, its text and icon.
package com.sj.emoji;

public class EmojiBean {
    public int icon;
    public String emoji;

    public EmojiBean(int icon, String emoji) {
        this.icon = icon;
        this.emoji = emoji;
    }
}
