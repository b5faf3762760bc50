package com.privaro.quademex.beans;

/**
 * 个人资料（PersonDataActivity 只声明了这个类型的字段）
 */
public class PersonZiliaoBeans {
}
