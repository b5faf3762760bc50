/*
 * Lets an implementer hand back the View that serves as its content.
 */
package com.privaro.quademex.photo;

import android.view.View;

public interface ContentView {

    View getContentView();

}
