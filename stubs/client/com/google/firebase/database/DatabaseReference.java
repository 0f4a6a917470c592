// Stand-in for com.google.firebase.database.DatabaseReference: reads
// ${standin.url}/firebase/<path>.json on a background thread and answers on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONTokener;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DatabaseReference {

    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    /** Reads the node once; later changes on the server are not followed. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        addListenerForSingleValueEvent(listener);
        return listener;
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                final DataSnapshot snapshot = new DataSnapshot(new JSONTokener(read()).nextValue());
                main.post(() -> listener.onDataChange(snapshot));
            } catch (final Exception e) {
                // Any failure, including an unreachable server or a non-200 reply, calls
                // onCancelled here, while the Firebase SDK calls it only when the server refuses
                // the read.
                main.post(() -> listener.onCancelled(new DatabaseError(e.toString())));
            }
        }).start();
    }

    private String read() throws IOException {
        URL url = new URL(System.getProperty("standin.url", "http://127.0.0.1:8765") + "/firebase/" + path + ".json");
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            try (InputStream in = conn.getInputStream()) {
                return new String(in.readAllBytes(), "UTF-8");
            }
        } finally {
            conn.disconnect();
        }
    }
}
