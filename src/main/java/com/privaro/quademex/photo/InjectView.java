package com.privaro.quademex.photo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 控件注入及事件绑定的注解
 */


@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface InjectView {
    /**
     * 控件id
     */
    int id() default 0;

    /**
     * 需要inflate的item的layout id
     */
    int layout() default 0;

    /**
     *  点击事件的回调方法
     */
    String click() default "";

    /**
     * 长按事件的回调方法
     */
    String longClick() default "";

    /**
     * item点击事件的回调方法
     */
    String itemClick() default "";

    /**
     * item长按事件的回调方法
     */
    String itemLongClick() default "";
    
    /**
     * 该view所在的父view
     */
    String inView() default "";
}
