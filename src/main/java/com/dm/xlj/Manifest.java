/*
 * Declares the custom permission name string for push messages, nested under permission.
 */
package com.dm.xlj;

/**
 * 极光推送消息权限
 */

public final class Manifest {
    public static final class permission{
        public static final String JPUSH_MESSAGE="com.dm.xlj.permission.JPUSH_MESSAGE";
    }
}
