/*
 * Small stand-in for Android-PickerView's IPickerViewData (com.contrarywind), written from the
 * app's calls, because no registry serves the library.
 * A picker item that implements it is shown by the text it returns.
 */
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
