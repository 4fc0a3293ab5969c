/*
 * Wraps NumberPicker: the adapter's texts become its displayed values over the range 0 to count-1.
 * The picker's own change callback is passed on to every added OnWheelChangedListener.
 */
package com.melvetor.pintuan.view.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling picker: shows the texts of its adapter and reports each change to its listeners.
 */
public class WheelView extends NumberPicker implements NumberPicker.OnValueChangeListener {
    private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnValueChangedListener(this);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        String[] items = new String[adapter.getItemsCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = adapter.getItemText(i).toString();
        }
        // Clearing the texts first keeps the picker from holding an old, shorter array while the
        // range is widened.
        setDisplayedValues(null);
        setMinValue(0);
        // An empty adapter gives a max of -1, which NumberPicker rejects, so the adapter needs at
        // least one item.
        setMaxValue(items.length - 1);
        setDisplayedValues(items);
    }

    public void setCurrentItem(int index) {
        // NumberPicker's setValue does not call onValueChange, so listeners hear only changes made
        // by the user.
        setValue(index);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, oldVal, newVal);
        }
    }
}
