package com.privaro.quademex.photo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用于Activity注入传递的数据
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface InjectExtra {
    /**
     * 数据的key值
     */
    String name();

    /**
     * 默认数据
     */
    String def() default "";
}
