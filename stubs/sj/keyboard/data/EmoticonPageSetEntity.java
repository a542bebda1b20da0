// Stand-in for XhsEmoticonsKeyboard's data.EmoticonPageSetEntity (see widget/FuncLayout.java):
// its Builder cuts the emoticon list into pages of line x row cells (one cell fewer when the
// last cell is the delete key), each page built by the given PageViewInstantiateListener.
package sj.keyboard.data;

import java.util.ArrayList;
import java.util.List;

import sj.keyboard.interfaces.PageViewInstantiateListener;

public class EmoticonPageSetEntity<T> extends PageSetEntity<EmoticonPageEntity> {

    public static class Builder<T> {
        private int line;
        private int row;
        private List<T> emoticonList = new ArrayList<>();
        private PageViewInstantiateListener<EmoticonPageEntity> pageViewInstantiateListener;
        private EmoticonPageEntity.DelBtnStatus delBtnStatus = EmoticonPageEntity.DelBtnStatus.GONE;
        private String iconUri;

        public Builder<T> setLine(int line) {
            this.line = line;
            return this;
        }

        public Builder<T> setRow(int row) {
            this.row = row;
            return this;
        }

        public Builder<T> setEmoticonList(List<T> emoticonList) {
            this.emoticonList = emoticonList;
            return this;
        }

        public Builder<T> setIPageViewInstantiateItem(PageViewInstantiateListener<EmoticonPageEntity> listener) {
            this.pageViewInstantiateListener = listener;
            return this;
        }

        public Builder<T> setShowDelBtn(EmoticonPageEntity.DelBtnStatus delBtnStatus) {
            this.delBtnStatus = delBtnStatus;
            return this;
        }

        public Builder<T> setIconUri(String iconUri) {
            this.iconUri = iconUri;
            return this;
        }

        public EmoticonPageSetEntity<T> build() {
            EmoticonPageSetEntity<T> set = new EmoticonPageSetEntity<>();
            set.mIconUri = iconUri;
            int perPage = line * row - (delBtnStatus == EmoticonPageEntity.DelBtnStatus.LAST ? 1 : 0);
            for (int start = 0; perPage > 0 && start < emoticonList.size(); start += perPage) {
                EmoticonPageEntity<T> page = new EmoticonPageEntity<>();
                page.setLine(line);
                page.setRow(row);
                page.setDelBtnStatus(delBtnStatus);
                page.setEmoticonList(new ArrayList<>(emoticonList.subList(start, Math.min(start + perPage, emoticonList.size()))));
                page.setIPageViewInstantiateItem(pageViewInstantiateListener);
                set.mPageEntityList.add(page);
            }
            return set;
        }
    }
}
