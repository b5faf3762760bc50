/*
 * Declares a main method with an empty body, so running it does nothing.
 */
package com.privaro.quademex.activity;

public class Snippet {

	public static void main(String[] args) {
	}

}
