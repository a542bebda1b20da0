// Stand-in for XhsEmoticonsKeyboard's data.PageSetEntity (see widget/FuncLayout.java): a set of
// pages (one emoticon pack) with its toolbar icon and a unique id.
package sj.keyboard.data;

import java.util.LinkedList;
import java.util.UUID;

public class PageSetEntity<T extends PageEntity> {
    protected final String uuid = UUID.randomUUID().toString();
    protected final LinkedList<T> mPageEntityList = new LinkedList<>();
    protected String mIconUri;

    public String getUuid() {
        return uuid;
    }

    public LinkedList<T> getPageEntityList() {
        return mPageEntityList;
    }

    public int getPageCount() {
        return mPageEntityList.size();
    }

    public String getIconUri() {
        return mIconUri;
    }
}
