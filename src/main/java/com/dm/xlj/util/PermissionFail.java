package com.dm.xlj.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 拒绝权限申请结果注解
 * */

/**
 *表示注解元素类型的常量。
TYPE	- 类,接口(包括注释类型)或枚举声明
FIELD	- 字段声明（包括枚举常量）
METHOD	- 方法声明
PARAMETER	- 参数声明
CONSTRUCTOR	- 构造方法声明
LOCAL_VARIABLE	- 局部变量声明
ANNOTATION_TYPE	- 注释类型声明
PACKAGE	-- 包声明
TYPE_PARAMETER	- 类型参数声明
TYPE_USE	- 使用类型的任何语句
 **/

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionFail {
    /**
     * Request code whose denial the annotated method handles. RUNTIME retention keeps it readable
     * through reflection.
     */
    int requestCode();
}
