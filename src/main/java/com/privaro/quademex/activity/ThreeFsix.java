/*
 * An empty support-library Fragment subclass with no members of its own.
 */
package com.privaro.quademex.activity;

import android.support.v4.app.Fragment;

public class ThreeFsix extends Fragment{
	
}
