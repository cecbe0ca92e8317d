/*
 * Shows a one-time consent dialog whose text can hold up to two clickable bracketed links, and
 * remembers acceptance in private SharedPreferences. showRuleDialog first checks isRuleAccepted.
 * If the flag is set, it reports acceptance to the listener at once; otherwise it builds a
 * non-cancellable dialog and waits for the OK or Cancel view. Callers reach the shared instance
 * through a lazily created singleton, and RuleListener receives both the answer and the clicks on
 * the two links.
 */
package com.priteren.environment.en.util;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.priteren.environment.en.R;

public class Policy {

    /**
     * volatile so that a thread reading instance outside the lock in getInstance sees a fully
     * constructed object.
     */
    private static volatile Policy instance;

    private Policy() {
    }

    public static Policy getInstance() {
        // The first check skips locking once the instance exists. The second, inside the lock,
        // stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (Policy.class) {
                if (instance == null) {
                    instance = new Policy();
                }
            }
        }
        return instance;
    }

    public boolean isRuleAccepted(Context context) {
        // The preference file and the key are both named "rule"; the flag reads false until
        // saveRuleAccepted has run.
        SharedPreferences preferences = context.getSharedPreferences("rule", Context.MODE_PRIVATE);
        return preferences.getBoolean("rule", false);
    }

    public void saveRuleAccepted(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("rule", Context.MODE_PRIVATE);
        // commit writes the flag to storage before returning.
        preferences.edit().putBoolean("rule", true).commit();
    }

    public interface RuleListener {
        void onRuleAnswered(boolean isAccept);

        void onFirstLinkClick();

        void onSecondLinkClick();
    }

    /**
     * color is a color resource id, resolved through getResources().getColor to tint the link
     * text.
     */
    public void showRuleDialog(Context context, String title, String text, int color, RuleListener ruleListener) {
        boolean isAccept = isRuleAccepted(context);
        if (isAccept) {
            if (ruleListener != null) {
                ruleListener.onRuleAnswered(true);
            }
            return;
        }

        // Outside touches and back are both disabled, so the dialog closes only through tv_ok or
        // tv_cancel.
        final Dialog dialog = new Dialog(context, R.style.POLICY_DIALOG);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_rule);
        dialog.show();

        TextView tvOk = (TextView) dialog.findViewById(R.id.tv_ok);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
        TextView textView = (TextView) dialog.findViewById(R.id.tv_text);
        tvTitle.setText(title);

        // text must contain a 《…》 pair, because with none start is -1 and setSpan rejects the
        // range. For "Read 《A》 and 《B》", start is 5, end is 8 (one past the first 》) and
        // secondStart is 13.
        int start = text.indexOf("《");
        int end = text.indexOf("》") + 1;
        // Searching from start + 1 skips the first 《 and finds the next one, or -1 when text has
        // only one link.
        int secondStart = text.indexOf("《", start + 1);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(text);

        // 第一个超链接
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (ruleListener != null) {
                    ruleListener.onFirstLinkClick();
                }
            }
        };
        builder.setSpan(clickableSpan, start,
                end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
        ForegroundColorSpan clickableSpan1 = new ForegroundColorSpan(context.getResources().getColor(color));
        builder.setSpan(clickableSpan1, start,
                end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod makes the ClickableSpan react to taps inside the TextView.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(builder);

        // 第二个超链接
        if (secondStart != -1) {
            ClickableSpan clickableSpan2 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (ruleListener != null) {
                        ruleListener.onSecondLinkClick();
                    }
                }
            };
            // The second link runs from the second 《 to one past the last 》 in text, which is 13
            // to 16 in the example above.
            builder.setSpan(clickableSpan2, secondStart,
                    text.lastIndexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(builder);
            ForegroundColorSpan clickableSpan3 = new ForegroundColorSpan(context.getResources().getColor(color));
            builder.setSpan(clickableSpan3, secondStart,
                    text.lastIndexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(builder);
        }

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (ruleListener != null) {
                    ruleListener.onRuleAnswered(true);
                    // Once saved, later showRuleDialog calls answer true without showing the
                    // dialog.
                    saveRuleAccepted(context);
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (ruleListener != null) {
                    // Declining stores nothing, so the dialog is shown again on the next call.
                    ruleListener.onRuleAnswered(false);
                }
            }
        });
    }
}
