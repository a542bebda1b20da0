package com.zb.newapp.module.trans.state;

/**
 * 展开更多状态
 */
public enum ExpandState {

    EXPANDED, //已展开
    COLLAPSED, //已收缩
    /**
     * A third state, distinct from both, when no expand or collapse applies.
     */
    IDLE //既未展开，也未收缩

}
