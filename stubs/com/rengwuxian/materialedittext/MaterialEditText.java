// Stand-in for the MaterialEditText library, whose served build needs the old support library: a plain
// AppCompatEditText, which is all that the app calls of it.
package com.rengwuxian.materialedittext;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class MaterialEditText extends AppCompatEditText {
    /**
     * The library's own layout attributes are ignored here.
     */
    public MaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
