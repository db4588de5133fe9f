/*
 * Installs one input filter in the constructor. setFilters replaces the whole filter array, so
 * this filter is the only one the view has.
 */
package com.dm.xlj.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/** An EditText that drops emoji (symbols and characters outside the basic plane) as they are typed. */
public class EmojiEdtText extends EditText {

    public EmojiEdtText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder kept = new StringBuilder();
                // The index steps by charCount, so a surrogate pair is read as one code point.
                for (int i = start; i < end; ) {
                    int c = Character.codePointAt(source, i);
                    // A character is dropped if it lies above U+FFFF, such as U+1F600, or has the
                    // OTHER_SYMBOL type, such as U+2600.
                    if (!Character.isSupplementaryCodePoint(c) && Character.getType(c) != Character.OTHER_SYMBOL) {
                        kept.appendCodePoint(c);
                    }
                    i += Character.charCount(c);
                }
                // Returning null keeps the typed text as is. Otherwise only the kept characters
                // are inserted, without spans.
                return kept.length() == end - start ? null : kept;
            }
        }});
    }
}
