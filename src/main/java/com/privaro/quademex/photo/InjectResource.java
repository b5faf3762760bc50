/*
 * Runtime field annotation that can name one Android resource id for each kind.
 */
package com.privaro.quademex.photo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用於从Resource中注入
 */

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface InjectResource {

    /**
     * Every id defaults to 0, which is never a valid Android resource id, so 0 can mean that kind
     * was not given.
     */
    int string() default 0;

    int color() default 0;

    int drawable() default 0;

    int dimen() default 0;

}
