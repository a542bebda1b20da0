// Stand-in for SmartRefreshLayout 1.x's constant.SpinnerStyle (see ../SmartRefreshLayout.java):
// how a header/footer moves while dragged. The stand-in shows it in place, whatever the style.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate, Scale, FixedBehind, FixedFront, MatchLayout
}
