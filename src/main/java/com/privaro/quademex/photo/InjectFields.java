/*
 * A single no-argument hook an object implements to do its own follow-up work.
 */
package com.privaro.quademex.photo;

/**
 * 注入的属性的，处理满足要求的Inject之后进行回调该方法
 */
public interface  InjectFields {
    void injected();
}
