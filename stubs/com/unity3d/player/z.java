/*
 * Stand-in for the Unity engine's soft-keyboard text input (obfuscated name z), the base of E (the input
 * field inline in the player) and J (the input field in a dialog at the bottom). Field a is the context,
 * b the player, c the input field, d the hidden flag and e the modal flag.
 */
package com.unity3d.player;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

abstract class z {
    Context a;
    UnityPlayer b;
    EditText c;
    boolean d;
    boolean e;

    z(Context context, UnityPlayer player) {
        this.a = context;
        this.b = player;
        this.c = createEditText(this);
    }

    abstract void a(boolean hidden);

    abstract void b();

    abstract void d();

    abstract EditText createEditText(z controller);

    /**
     * Touches outside the input reach the game unless the input is modal.
     */
    boolean c() {
        return !this.e;
    }

    String a() {
        return this.c.getText().toString();
    }

    /**
     * Ends the input: Done, Enter and the button pass canceled false, Back and Escape pass true. There is
     * no engine to take the text, so the input just closes.
     */
    void a(String text, boolean canceled) {
        ((InputMethodManager) this.a.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.c.getWindowToken(), 0);
        this.b.reportSoftInputIsVisible(false);
        b();
    }

    void a(String text, int keyboardType, boolean autocorrection, boolean multiline, boolean secure, boolean alert, String placeholder, int characterLimit, boolean hidden, boolean modal) {
        this.e = modal;
        setupTextInput(text, keyboardType, autocorrection, multiline, secure, alert, placeholder, characterLimit);
        a(hidden);
    }

    void setupTextInput(String text, int keyboardType, boolean autocorrection, boolean multiline, boolean secure, boolean alert, String placeholder, int characterLimit) {
        int type = InputType.TYPE_CLASS_TEXT;
        if (multiline) {
            type |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
        }
        if (secure) {
            type |= InputType.TYPE_TEXT_VARIATION_PASSWORD;
        }
        if (!autocorrection) {
            type |= InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
        }
        this.c.setInputType(type);
        this.c.setImeOptions(EditorInfo.IME_ACTION_DONE);
        this.c.setHint(placeholder);
        if (characterLimit > 0) {
            this.c.setFilters(new InputFilter[]{new InputFilter.LengthFilter(characterLimit)});
        }
        this.c.setText(text);
        this.c.setSelection(this.c.getText().length());
    }
}
