/*
 * Small stand-in for Android-PickerView's CustomListener (com.bigkoo.pickerview), written from the
 * app's calls, because no registry serves the library.
 * Called once with the inflated custom layout so the caller can bind its title and buttons.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
