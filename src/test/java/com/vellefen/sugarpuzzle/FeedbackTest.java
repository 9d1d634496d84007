package com.vellefen.sugarpuzzle;

import static com.vellefen.sugarpuzzle.ServersTestRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Build;
import android.widget.EditText;

import com.vellefen.sugarpuzzle.activitys.FeedbackComposeActivity;

import example.ExampleServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Map;

@RunWith(ServersTestRunner.class)
public class FeedbackTest {

    @Test
    public void feedbackIsSentWithThePhoneAndTheDraftKept() throws Exception {
        ExampleServers servers = ExampleServers.start();
        int received = servers.feedback.size();
        FeedbackComposeActivity activity = Robolectric.setupActivity(FeedbackComposeActivity.class);
        final EditText input = activity.findViewById(R.id.feedback_content);
        input.setText("  More templates for five photos, please  ");
        activity.findViewById(R.id.feedback_send).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(activity.getString(R.string.send_success), ShadowToast.getTextOfLatestToast());
        Map<String, String> sent = servers.feedback.get(received);
        assertEquals("More templates for five photos, please|手机型号:" + Build.MODEL + ",SDK版本:"
                + Build.VERSION.SDK + ",系统版本:" + Build.VERSION.RELEASE, sent.get("description"));
        assertEquals("62", sent.get("platform_id"));
        assertEquals("", input.getText().toString());

        input.setText("Half a thought ");
        activity.findViewById(R.id.title_back).performClick();
        AlertDialog save = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.confirm_save), shadowOf(save).getMessage());
        save.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());

        FeedbackComposeActivity again = Robolectric.setupActivity(FeedbackComposeActivity.class);
        assertEquals("Half a thought", ((EditText) again.findViewById(R.id.feedback_content)).getText().toString());
    }

    @Test
    public void emptyOverLongAndUnsentFeedbackIsRefused() throws Exception {
        ExampleServers servers = ExampleServers.start();
        int received = servers.feedback.size();
        FeedbackComposeActivity activity = Robolectric.setupActivity(FeedbackComposeActivity.class);
        EditText input = activity.findViewById(R.id.feedback_content);

        input.setText("   ");
        activity.findViewById(R.id.feedback_send).performClick();
        assertEquals(activity.getString(R.string.content_no_empty), ShadowToast.getTextOfLatestToast());

        char[] tooLong = new char[201];
        Arrays.fill(tooLong, 'a');
        input.setText(new String(tooLong));
        activity.findViewById(R.id.feedback_send).performClick();
        assertEquals(activity.getString(R.string.word_over_limit),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(received, servers.feedback.size());

        // A server that hangs up on every request.
        final ServerSocket hangUp = new ServerSocket(0);
        new Thread(() -> {
            try {
                while (true) {
                    hangUp.accept().close();
                }
            } catch (IOException e) {
                // closed by the test
            }
        }).start();
        String server = System.getProperty("sugarpuzzle.server");
        System.setProperty("sugarpuzzle.server", "127.0.0.1:" + hangUp.getLocalPort());
        try {
            input.setText("Hello");
            activity.findViewById(R.id.feedback_send).performClick();
            assertTrue(!activity.findViewById(R.id.feedback_send).isClickable());
            waitUntil(() -> activity.getString(R.string.send_fail).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("sugarpuzzle.server", server);
            hangUp.close();
        }
        assertTrue(activity.findViewById(R.id.feedback_send).isClickable());
        assertEquals("Hello", input.getText().toString());
    }
}
