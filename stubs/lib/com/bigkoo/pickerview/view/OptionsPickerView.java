/*
 * Small stand-in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview), written from
 * the app's calls, because no registry serves the library.
 * Shows the custom layout in a dialog at the bottom of the screen, fills up to three linked wheels
 * (options1..options3) and hands the current indexes to the select listener on returnData().
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {
    private final OnOptionsSelectListener selectListener;
    private final Dialog dialog;
    private final WheelView wheel1;
    private final WheelView wheel2;
    private final WheelView wheel3;
    private List<List<T>> items2;
    private List<List<List<T>>> items3;

    public OptionsPickerView(Context context, int layoutRes, CustomListener customListener,
                             OnOptionsSelectListener selectListener) {
        // With no custom layout set, this stub throws, unlike Android-PickerView, which falls back
        // to its own built-in options layout.
        if (layoutRes == 0) {
            throw new IllegalStateException("OptionsPickerBuilder.setLayoutRes was not called");
        }
        this.selectListener = selectListener;
        FrameLayout container = new FrameLayout(context);
        View content = LayoutInflater.from(context).inflate(layoutRes, container, false);
        if (content.getBackground() == null) {
            content.setBackgroundColor(Color.WHITE);
        }
        container.addView(content);
        if (customListener != null) {
            customListener.customLayout(content);
        }
        wheel1 = findWheel(content, "options1", 0);
        wheel2 = findWheel(content, "options2", 1);
        wheel3 = findWheel(content, "options3", 2);
        // Linked wheels: a new first choice refills the second, a new second choice the third.
        wheel1.setOnItemSelectedListener(index -> fillWheel2());
        wheel2.setOnItemSelectedListener(index -> fillWheel3());

        // This stub always shows the picker in its own Dialog, while Android-PickerView by default
        // adds the picker to the activity's decor view and uses a dialog only when set up as one.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(container);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setPicker(List<T> options1Items) {
        setPicker(options1Items, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        setPicker(options1Items, options2Items, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items,
                          List<List<List<T>>> options3Items) {
        items2 = options2Items;
        items3 = options3Items;
        wheel2.setVisibility(options2Items == null ? View.GONE : View.VISIBLE);
        wheel3.setVisibility(options3Items == null ? View.GONE : View.VISIBLE);
        wheel1.setItems(options1Items);
        wheel1.setCurrentItem(0);
        fillWheel2();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /** Sends the index shown on each wheel to the select listener (0 for an unused wheel). */
    public void returnData() {
        if (selectListener != null) {
            selectListener.onOptionsSelect(wheel1.getCurrentItem(), wheel2.getCurrentItem(),
                    wheel3.getCurrentItem(), null);
        }
    }

    private void fillWheel2() {
        wheel2.setItems(itemAt(items2, wheel1.getCurrentItem()));
        wheel2.setCurrentItem(0);
        fillWheel3();
    }

    private void fillWheel3() {
        List<List<T>> third = itemAt(items3, wheel1.getCurrentItem());
        wheel3.setItems(itemAt(third, wheel2.getCurrentItem()));
        wheel3.setCurrentItem(0);
    }

    private static <E> E itemAt(List<E> list, int index) {
        return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
    }

    /** Looks the wheel up by its id name in the app's resources, else takes the n-th WheelView. */
    private static WheelView findWheel(View root, String idName, int position) {
        Context context = root.getContext();
        int id = context.getResources().getIdentifier(idName, "id", context.getPackageName());
        View view = id != 0 ? root.findViewById(id) : null;
        if (view instanceof WheelView) {
            return (WheelView) view;
        }
        List<WheelView> wheels = new ArrayList<>();
        collectWheels(root, wheels);
        if (position < wheels.size()) {
            return wheels.get(position);
        }
        throw new IllegalStateException("picker layout has no WheelView " + idName);
    }

    private static void collectWheels(View view, List<WheelView> out) {
        if (view instanceof WheelView) {
            out.add((WheelView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectWheels(group.getChildAt(i), out);
            }
        }
    }
}
