// Stand-in for XhsEmoticonsKeyboard's data.EmoticonPageEntity (see widget/FuncLayout.java): one
// page of emoticons, `line` rows of `row` columns, with or without a delete key in its last cell.
package sj.keyboard.data;

import java.util.List;

public class EmoticonPageEntity<T> extends PageEntity<EmoticonPageEntity> {
    public enum DelBtnStatus { GONE, FOLLOW, LAST }

    private List<T> emoticonList;
    private int line;
    private int row;
    private DelBtnStatus delBtnStatus;

    public List<T> getEmoticonList() {
        return emoticonList;
    }

    public void setEmoticonList(List<T> emoticonList) {
        this.emoticonList = emoticonList;
    }

    public int getLine() {
        return line;
    }

    public void setLine(int line) {
        this.line = line;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public DelBtnStatus getDelBtnStatus() {
        return delBtnStatus;
    }

    public void setDelBtnStatus(DelBtnStatus delBtnStatus) {
        this.delBtnStatus = delBtnStatus;
    }
}
