// Stand-in for com.google.firebase.database.FirebaseDatabase (Firebase Realtime Database client):
// its nodes are read from the stand-in server.
package com.google.firebase.database;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        // No path check here, unlike Firebase, which throws on '.', '#', '$', '[' or ']'.
        return new DatabaseReference(path);
    }
}
