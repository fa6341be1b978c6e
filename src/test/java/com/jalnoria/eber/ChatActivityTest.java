/*
 * Checks the trip chat, which is kept under a node named by the trip id and then the user id. A
 * driver's message written there appears on the start side and is marked read. The rider's message
 * is trimmed, sent as rider type and unread, appears on the end side, and clears the input; blank
 * input sends nothing.
 */
package com.jalnoria.eber;

import static org.junit.Assert.assertEquals;

import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.jalnoria.eber.models.datamodels.Message;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import al.speedtaxi.app.R;
import testsupport.AppTest;
import utils.PreferenceStore;

public class ChatActivityTest extends AppTest {

    @SuppressWarnings("unchecked")
    private static Map<String, Map<String, Object>> node() {
        return (Map<String, Map<String, Object>>) FirebaseDatabase.getInstance().readValue("trip7/rider3");
    }

    @Test
    public void driverMessageShowsAndIsMarkedReadAndRiderMessagesAreSent() {
        // Clears stored messages so that counts include only this test's messages.
        FirebaseDatabase.getInstance().reset();
        // These two preferences build the node path "trip7/rider3" that the chat screen listens
        // on.
        PreferenceStore.getInstance(app).setTripId("trip7");
        PreferenceStore.getInstance(app).setUserId("rider3");
        // The driver's app writes into the same node.
        FirebaseDatabase.getInstance().getReference("trip7/rider3").push()
                .setValue(new Message("I am at the gate", Message.TYPE_DRIVER));

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        LinearLayout messages = chat.findViewById(R.id.llMessages);
        waitFor(() -> messages.getChildCount() == 1);
        TextView first = (TextView) messages.getChildAt(0);
        assertEquals("I am at the gate", first.getText().toString());
        assertEquals(Gravity.START, first.getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
        // The driver's message, the only one so far, is marked read once it is shown.
        waitFor(() -> Boolean.TRUE.equals(node().values().iterator().next().get("is_read")));

        EditText input = chat.findViewById(R.id.etMessage);
        // Whitespace-only input is not sent; the counts of two rows and two stored messages prove
        // it.
        input.setText("   ");
        chat.findViewById(R.id.btnSend).performClick();
        input.setText(" Coming now ");
        chat.findViewById(R.id.btnSend).performClick();
        waitFor(() -> messages.getChildCount() == 2);
        assertEquals(Gravity.END, ((TextView) messages.getChildAt(1)).getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
        assertEquals(2, node().size());
        Map<String, Object> sent = node().values().stream()
                .filter(m -> "Coming now".equals(m.get("message"))).findFirst().get();
        // The number is read back as a Long, so the constant is widened before comparing.
        assertEquals((long) Message.TYPE_RIDER, sent.get("type"));
        assertEquals(false, sent.get("is_read"));
        assertEquals("", input.getText().toString());
    }
}
