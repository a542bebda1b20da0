// Stand-in for MagicIndicator's FragmentContainerHelper (see MagicIndicator.java): only the
// position of a tab, imitated one tab-width further on for an index past either end.
package net.lucode.hackware.magicindicator;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

public class FragmentContainerHelper {
    public static PositionData getImitativePositionData(List<PositionData> positionDataList, int index) {
        if (index >= 0 && index <= positionDataList.size() - 1) {
            return positionDataList.get(index);
        }
        PositionData result = new PositionData();
        PositionData reference;
        int offset;
        if (index < 0) {
            offset = index;
            reference = positionDataList.get(0);
        } else {
            offset = index - positionDataList.size() + 1;
            reference = positionDataList.get(positionDataList.size() - 1);
        }
        result.mLeft = reference.mLeft + offset * reference.width();
        result.mTop = reference.mTop;
        result.mRight = reference.mRight + offset * reference.width();
        result.mBottom = reference.mBottom;
        result.mContentLeft = reference.mContentLeft + offset * reference.width();
        result.mContentTop = reference.mContentTop;
        result.mContentRight = reference.mContentRight + offset * reference.width();
        result.mContentBottom = reference.mContentBottom;
        return result;
    }
}
