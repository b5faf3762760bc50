package com.privaro.quademex.beans;

/**
 * 客户（Addkehu 只声明了这个类型的字段）
 */
public class KehuBeans {
}
