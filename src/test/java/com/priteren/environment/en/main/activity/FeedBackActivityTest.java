/*
 * Checks the feedback screen's submit action under Robolectric. Typed text is handed to a mail app
 * through an activity started for a result, while an empty field only raises a toast. Each test
 * builds the activity fresh through create, start and resume, so the two tests share no state.
 */
package com.priteren.environment.en.main.activity;

import android.app.Application;
import android.content.Intent;

import com.priteren.environment.en.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static com.priteren.environment.en.Steps.tap;
import static com.priteren.environment.en.Steps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    /** As the user centre opens it. */
    FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
    Application app = RuntimeEnvironment.getApplication();

    @Test
    public void submitHandsTextToMailApp() {
        feedback.et_fd_content.setText("The sensor reads high");
        tap(feedback.tv_right);
        // Read from the activity's own shadow, not the application's, because the mail app is
        // started for a result and carries the request code checked below.
        ShadowActivity.IntentForResult mail = shadowOf(feedback).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_SENDTO, mail.intent.getAction());
        assertEquals("mailto", mail.intent.getData().getScheme());
        assertEquals("The sensor reads high", mail.intent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(FeedBackActivity.FEEDBACK_CODE, mail.requestCode);
    }

    @Test
    public void emptyFeedbackIsNotSent() {
        assertEquals(app.getString(R.string.toast_input_feedback), toast(() -> tap(feedback.tv_right)));
        // Null means the empty submit started nothing at all, not even an activity for a result.
        assertNull(shadowOf(feedback).getNextStartedActivityForResult());
    }
}
