package com.privaro.quademex.activity;

/**
 * 图库第三页（type=3），同 tukutwofragment。
 */
public class tukuthreefragment extends tukutwofragment {
    @Override
    protected String type() {
        return "3";
    }
}
