package com.tencent.liteav.trtccalling.model;

//全局静态变量
public class Contans {
    /*腾讯云SDKAPPID
    请填入你自己的SDKAPPID
    */
    public static final int SDKAPPID = 0;
}
