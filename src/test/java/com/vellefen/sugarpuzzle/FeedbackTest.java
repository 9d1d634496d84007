/*
 * Tests of FeedbackComposeActivity run under ServersTestRunner against local ExampleServers. A
 * send trims the text, appends device details and clears the field. Backing out with text offers
 * to save a draft that the next screen restores. Empty, over-long and failed sends are refused
 * while the typed text is kept. One test swaps the server address system property for a local
 * socket that returns a truncated reply, then restores it.
 */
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

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Map;

@RunWith(ServersTestRunner.class)
public class FeedbackTest {

    @Test
    public void feedbackIsSentWithThePhoneAndTheDraftKept() throws Exception {
        ExampleServers servers = ExampleServers.start();
        // Counts the posts already held, so the checks look only at what this test adds.
        int received = servers.feedback.size();
        FeedbackComposeActivity activity = Robolectric.setupActivity(FeedbackComposeActivity.class);
        final EditText input = activity.findViewById(R.id.feedback_content);
        // The leading and trailing spaces must be trimmed before sending.
        input.setText("  More templates for five photos, please  ");
        activity.findViewById(R.id.feedback_send).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(activity.getString(R.string.send_success), ShadowToast.getTextOfLatestToast());
        Map<String, String> sent = servers.feedback.get(received);
        // The description is the trimmed text, a bar, then labelled device model, SDK and release
        // values taken from Build.
        assertEquals("More templates for five photos, please|手机型号:" + Build.MODEL + ",SDK版本:"
                + Build.VERSION.SDK + ",系统版本:" + Build.VERSION.RELEASE, sent.get("description"));
        assertEquals("62", sent.get("platform_id"));
        // A successful send empties the field.
        assertEquals("", input.getText().toString());

        // The trailing space is trimmed when the draft is saved, as the restored text shows.
        input.setText("Half a thought ");
        activity.findViewById(R.id.title_back).performClick();
        // Backing out with text opens a confirm-save dialog, and its positive button saves and
        // finishes.
        AlertDialog save = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.confirm_save), shadowOf(save).getMessage());
        save.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());

        FeedbackComposeActivity again = Robolectric.setupActivity(FeedbackComposeActivity.class);
        assertEquals("Half a thought", ((EditText) again.findViewById(R.id.feedback_content)).getText().toString());

        // The draft sent, the screen opens empty next time.
        again.findViewById(R.id.feedback_send).performClick();
        // That makes two posts from this test: the first message and now the restored draft.
        waitUntil(() -> servers.feedback.size() == received + 2);
        waitUntil(() -> ((EditText) again.findViewById(R.id.feedback_content)).getText().length() == 0);
        // With the field empty, back finishes at once with no dialog.
        again.findViewById(R.id.title_back).performClick();
        assertTrue(again.isFinishing());
        FeedbackComposeActivity third = Robolectric.setupActivity(FeedbackComposeActivity.class);
        // Sending the draft cleared it, so a third screen opens empty.
        assertEquals("", ((EditText) third.findViewById(R.id.feedback_content)).getText().toString());
    }

    @Test
    public void emptyOverLongAndUnsentFeedbackIsRefused() throws Exception {
        ExampleServers servers = ExampleServers.start();
        int received = servers.feedback.size();
        FeedbackComposeActivity activity = Robolectric.setupActivity(FeedbackComposeActivity.class);
        EditText input = activity.findViewById(R.id.feedback_content);

        // Whitespace only counts as empty and gives a toast.
        input.setText("   ");
        activity.findViewById(R.id.feedback_send).performClick();
        assertEquals(activity.getString(R.string.content_no_empty), ShadowToast.getTextOfLatestToast());

        // 201 characters is over the limit, which is shown as a dialog rather than a toast.
        char[] tooLong = new char[201];
        Arrays.fill(tooLong, 'a');
        input.setText(new String(tooLong));
        activity.findViewById(R.id.feedback_send).performClick();
        assertEquals(activity.getString(R.string.word_over_limit),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Neither refused attempt posted anything.
        assertEquals(received, servers.feedback.size());

        // A server whose answer breaks off: it promises 100 bytes and sends one.
        final ServerSocket broken = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            try (Socket socket = broken.accept()) {
                BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
                long body = 0;
                // Reads header lines up to the blank line and keeps Content-Length. The prefix
                // "content-length:" is 15 characters long, so substring(15) is the number.
                for (String line = request.readLine(); !line.isEmpty(); line = request.readLine()) {
                    if (line.toLowerCase().startsWith("content-length:")) {
                        body = Long.parseLong(line.substring(15).trim());
                    }
                }
                // Drains the request body so the client has finished sending before the reply goes
                // out.
                while (body > 0) {
                    body -= request.skip(body);
                }
                // The socket closes as the try block ends, so the client's read of the remaining
                // 99 declared bytes meets end of stream.
                socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n{".getBytes("UTF-8"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }).start();
        String server = System.getProperty("sugarpuzzle.server");
        // Points the app at the broken server. The finally restores the old address so later tests
        // reach ExampleServers again.
        System.setProperty("sugarpuzzle.server", "127.0.0.1:" + broken.getLocalPort());
        try {
            input.setText("Hello");
            activity.findViewById(R.id.feedback_send).performClick();
            // The send button is disabled while the request is in flight.
            assertTrue(!activity.findViewById(R.id.feedback_send).isClickable());
            waitUntil(() -> ShadowToast.showedToast(activity.getString(R.string.send_fail)));
        } finally {
            System.setProperty("sugarpuzzle.server", server);
            broken.close();
        }
        // After the failure toast the button works again and the text is kept for another try.
        assertTrue(activity.findViewById(R.id.feedback_send).isClickable());
        assertEquals("Hello", input.getText().toString());
    }
}
