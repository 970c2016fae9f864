package com.lorsazo.my.myclass;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The note screens' name for the same non-scrolling grid as MyGridView.
 */
public class MyGridViewNote extends MyGridView {

    public MyGridViewNote(Context context) {
        super(context);
    }

    public MyGridViewNote(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
