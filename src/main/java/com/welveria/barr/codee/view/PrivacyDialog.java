/*
 * Gates the first start on a yes-or-no dialog whose message holds two tappable links to
 * PrivacyActivity. Agreement is recorded in a private preferences file so later calls skip the
 * dialog. The return value tells the caller whether to wait for the listener or go on directly.
 */
package com.welveria.barr.codee.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.welveria.barr.codee.R;
import com.welveria.barr.codee.activity.PrivacyActivity;

/**
 * The privacy prompt of the first start; once the user agrees it is not shown again.
 */
public final class PrivacyDialog {
    private static final String PREFS = "privacy";
    private static final String KEY_AGREED = "agreed";

    private PrivacyDialog() {
    }

    /**
     * Returns true when the prompt is shown; the listener then hears which button was pressed.
     */
    public static boolean showPrivacy(final Activity activity, final OnClickBottomListener listener) {
        final SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Only agreeing writes the flag, so after a refusal the next call shows the dialog again.
        if (prefs.getBoolean(KEY_AGREED, false)) {
            return false;
        }
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_privacy);
        // Not cancelable, so neither back nor a tap outside closes it; only a button press does.
        dialog.setCancelable(false);
        SpannableStringBuilder message = new SpannableStringBuilder("请您在使用前仔细阅读");
        appendLink(message, "《隐私政策》", activity, 0);
        message.append("和");
        appendLink(message, "《用户协议》", activity, 1);
        message.append("，同意后即可开始使用。");
        TextView messageView = dialog.findViewById(R.id.tv_message);
        messageView.setText(message);
        // Without LinkMovementMethod the ClickableSpans would show but ignore taps.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        dialog.findViewById(R.id.btn_agree).setOnClickListener(v -> {
            // apply writes to disk in the background but updates the in-memory value at once, so
            // the flag is already set when the listener runs.
            prefs.edit().putBoolean(KEY_AGREED, true).apply();
            dialog.dismiss();
            listener.onPositiveClick();
        });
        dialog.findViewById(R.id.btn_disagree).setOnClickListener(v -> {
            dialog.dismiss();
            listener.onNegativeClick();
        });
        dialog.show();
        return true;
    }

    private static void appendLink(SpannableStringBuilder text, String title, final Context context, final int type) {
        // start is taken before appending, so the span covers exactly the title, brackets
        // included. SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later from joining the link.
        int start = text.length();
        text.append(title);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyActivity.launch(context, type);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegativeClick();
    }
}
