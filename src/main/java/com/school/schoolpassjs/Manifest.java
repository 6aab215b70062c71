/*
 * Permission names kept as string constants, so other code can refer to them by field rather than
 * repeating the literal text.
 */
package com.school.schoolpassjs;

public final class Manifest {
    /**
     * Each field is implicitly a compile-time constant, so references to it are inlined where
     * used.
     */
    public static final class permission {
        public static final String C2D_MESSAGE = "com.tencent.qcloud.tim.tuikit.permission.C2D_MESSAGE";
        public static final String MESSAGE = "com.tencent.qcloud.tim.tuikit.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.tencent.qcloud.tim.tuikit.permission.MIPUSH_RECEIVE";
        public static final String PROCESS_PUSH_MSG = "com.tencent.qcloud.tim.tuikit.permission.PROCESS_PUSH_MSG";
        
    }
}
