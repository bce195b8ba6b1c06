/*
 * Small stand-in for Android-PickerView's OnOptionsSelectListener (com.bigkoo.pickerview), written
 * from the app's calls, because no registry serves the library.
 * Receives the index chosen on each wheel when the picker returns its data.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
