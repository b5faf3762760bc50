/*
 * An empty support-library Fragment with no view or behaviour of its own.
 */
package com.privaro.quademex.activity;

import android.support.v4.app.Fragment;

public class ThreeFfour  extends Fragment{
}
