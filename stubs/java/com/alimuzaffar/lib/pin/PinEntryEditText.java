// Stand-in for PinEntryEditText (only an AndroidX build is served here): an EditText that reports the code once it reaches its length.
package com.alimuzaffar.lib.pin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class PinEntryEditText extends EditText {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private int maxLength = 4;
    private OnPinEnteredListener onPinEnteredListener;

    public PinEntryEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            maxLength = attrs.getAttributeIntValue(ANDROID_NS, "maxLength", maxLength);
        }
    }

    public void setOnPinEnteredListener(OnPinEnteredListener onPinEnteredListener) {
        this.onPinEnteredListener = onPinEnteredListener;
    }

    /**
     * Takes focus with the cursor at the end and opens the keyboard.
     */
    public void focus() {
        requestFocus();
        setSelection(getText().length());
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(this, 0);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (onPinEnteredListener != null && text.length() == maxLength) {
            onPinEnteredListener.onPinEntered(getText());
        }
    }

    public interface OnPinEnteredListener {
        void onPinEntered(CharSequence str);
    }
}
