/*
 * Field annotation kept at runtime, so reflection can read the asset path it holds.
 */
package com.privaro.quademex.photo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用於設置Assets的注解注入
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface InjectAssert {
    String path() default "";
}
