package com.privaro.quademex.photo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 组件注解类
 * 对findViewById的进一步封装
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Inject {
    /**
     * 控件id名称
     */
    String name() default "";

    /**
     * 控件tag
     */
    String tag() default "";
}
