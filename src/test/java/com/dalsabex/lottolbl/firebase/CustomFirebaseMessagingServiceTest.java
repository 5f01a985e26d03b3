/*
 * Checks that the manifest routes the messaging event action to CustomFirebaseMessagingService,
 * and what that service logs for a message with a notification body and for one without.
 */
package com.dalsabex.lottolbl.firebase;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomFirebaseMessagingServiceTest {

    private static final String EVENT = "com.google.firebase.MESSAGING_EVENT";

    /** Starts the service with one message and returns what it logged. */
    private static List<String> deliver(Intent message) {
        // Clearing first keeps one delivery's log lines out of the next, because ShadowLog holds
        // its entries across calls within a test. startCommand(0, 1) passes flags 0 and start id
        // 1.
        ShadowLog.clear();
        Robolectric.buildService(CustomFirebaseMessagingService.class, message).create().startCommand(0, 1);
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Firebase FCM Service")) {
            logged.add(item.msg);
        }
        return logged;
    }

    @Test
    public void logsTheSenderAndTheNotificationBody() {
        assertEquals(CustomFirebaseMessagingService.class.getName(), RuntimeEnvironment.getApplication()
                .getPackageManager().resolveService(new Intent(EVENT).setPackage("com.dalsabex.lottolbl"), 0)
                .serviceInfo.name);

        Intent notification = new Intent(EVENT).putExtra("from", "/topics/draws").putExtra("body", "New results");
        // The body text is expected under the same "From: " prefix as the sender line.
        assertEquals(Arrays.asList("From: /topics/draws", "From: New results"), deliver(notification));

        Intent dataOnly = new Intent(EVENT).putExtra("from", "/topics/draws");
        // With no "body" extra the message carries no notification, so only the sender line is
        // expected.
        assertEquals(Arrays.asList("From: /topics/draws"), deliver(dataOnly));
    }
}
