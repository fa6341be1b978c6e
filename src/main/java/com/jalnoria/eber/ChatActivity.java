/*
 * Shows and sends the chat messages stored under one Firebase node. The node's value listener is
 * attached in onStart and removed in onStop, so the list updates only while the screen is visible.
 * Each update redraws every message.
 */
package com.jalnoria.eber;

import al.speedtaxi.app.R;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.jalnoria.eber.models.datamodels.Message;

/**
 * Chat with the driver of the current trip over the Firebase node tripId/userId. The driver's
 * messages are marked read as they are shown, which clears the trip screen's new-message mark.
 */
public class ChatActivity extends BaseActivity implements ValueEventListener {

    private DatabaseReference chatRef;
    private LinearLayout messageList;
    private EditText messageInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        initToolBar();
        setTitleOnToolBar(getString(R.string.text_chat));
        messageList = findViewById(R.id.llMessages);
        messageInput = findViewById(R.id.etMessage);
        findViewById(R.id.btnSend).setOnClickListener(this);
        chatRef = FirebaseDatabase.getInstance().getReference()
                .child(preferenceHelper.getTripId()).child(preferenceHelper.getUserId());
    }

    @Override
    protected void onStart() {
        super.onStart();
        chatRef.addValueEventListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The listener passed in is this activity, so removing it stops a stopped screen from
        // redrawing rows and marking messages read.
        chatRef.removeEventListener(this);
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // A value listener receives the whole node each time, so all rows are cleared and rebuilt
        // rather than appended.
        messageList.removeAllViews();
        for (DataSnapshot child : dataSnapshot.getChildren()) {
            Message message = child.getValue(Message.class);
            TextView row = (TextView) getLayoutInflater().inflate(R.layout.item_chat_message, messageList, false);
            row.setText(message.getMessage());
            // The rider's own messages line up at the end; every other type lines up at the start.
            row.setGravity(message.getType() == Message.TYPE_RIDER ? Gravity.END : Gravity.START);
            messageList.addView(row);
            if (message.getType() == Message.TYPE_DRIVER && !message.isIs_read()) {
                // This write changes the node and fires onDataChange again. That pass finds the
                // message already read and writes nothing, so the redraw does not repeat.
                child.getRef().child("is_read").setValue(true);
            }
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
    }

    /** Send: a blank message is not sent. */
    @Override
    public void onClick(View v) {
        String text = messageInput.getText().toString().trim();
        if (!text.isEmpty()) {
            // push adds a child under a new time-ordered key, so messages are listed in the order
            // they were sent.
            chatRef.push().setValue(new Message(text, Message.TYPE_RIDER));
            messageInput.setText("");
        }
    }

    @Override
    public void onBackNavigation() {
        finish();
    }
}
