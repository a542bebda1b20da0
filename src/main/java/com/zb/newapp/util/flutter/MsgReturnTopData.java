package com.zb.newapp.util.flutter;

import java.util.HashMap;
import java.util.Map;

//"置顶地址通知"数据
public class MsgReturnTopData {

        //根据当前tabName来判断置顶是否显示
        public Map<String, Boolean> msgTabInfoMap = new HashMap<>();
        //当前tab页
        public String currentTab;
    }
