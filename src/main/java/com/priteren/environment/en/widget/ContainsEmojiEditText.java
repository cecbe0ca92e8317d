/*
 * Blocks any insert of two or more UTF-16 units that contains a unit outside an allowed set, which
 * includes every half of a surrogate pair, and restores the text from before the edit. A
 * TextWatcher takes a snapshot of the text in beforeTextChanged and checks the inserted slice in
 * onTextChanged. On a hit it shows a toast, puts the snapshot back and moves the cursor to the
 * end. Every constructor stores the context for the toast and attaches the watcher.
 */
package com.priteren.environment.en.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.Toast;

import com.priteren.environment.en.R;

public class ContainsEmojiEditText extends AppCompatEditText {

    /**
     * Full text taken before each user edit; it is the value put back when an insert is rejected.
     */
    private String previousText;
    /**
     * Set just before the restoring setText so the nested callbacks neither replace the snapshot
     * nor check the text again; the nested onTextChanged clears it.
     */
    private boolean ignoreChange;
    private Context context;

    public ContainsEmojiEditText(Context context) {
        super(context);
        this.context=context;
        initTextWatcher();
    }

    /**
     * Returns true at the first unit that fails isValidChar; an empty string gives false.
     */
    public static boolean containsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isValidChar(codePoint)) {
                return true;
            }
        }
        return false;
    }

    private void initTextWatcher() {
        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!ignoreChange) {
                    previousText = s.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!ignoreChange) {
                    try {
                        // Only multi-unit inserts are checked, since a surrogate pair is always
                        // two units. The slice covers exactly the inserted units, starting where
                        // the insert began.
                        if (count >= 2) {
                            CharSequence input = s.subSequence(start, start + count);
                            if (containsEmoji(input.toString())) {
                                ignoreChange = true;
                                Toast.makeText(context, R.string.toast_unsupport_emoji, Toast.LENGTH_SHORT).show();
                                // setText runs the watcher again at once; with ignoreChange set,
                                // the nested beforeTextChanged keeps the old snapshot and the
                                // nested onTextChanged only clears the flag.
                                setText(previousText);
                                // The cursor is then placed at the end of the restored text.
                                Editable editable = getText();
                                int newSelEnd = editable.length();
                                if (editable instanceof Spannable) {
                                    Spannable spannable = (Spannable) editable;
                                    Selection.setSelection(spannable, newSelEnd);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // On any exception the trace is printed and the edit stays as typed.
                        e.printStackTrace();
                    }

                } else {
                    ignoreChange = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initTextWatcher();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        initTextWatcher();
    }

    /**
     * Accepts NUL, tab, LF, CR, 0x20–0xD7FF and 0xE000–0xFFFD. Surrogate units 0xD800–0xDFFF and
     * other control characters fail; for example, U+1F600 is stored as 0xD83D 0xDE00, and both
     * units fail.
     */
    private static boolean isValidChar(char codePoint) {
        return ((codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA)
                || (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
                || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF)));
    }
}
