// Stand-in for the Firebase Realtime Database client's Query, which no registry here serves: it
// reads the local JSON file (see FirebaseDatabase) and reports the children of its path.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The children of a path, in key order (by key string), from the startAt key (inclusive) and at
 * most limitToFirst of them.
 */
public class Query {

    final String path;
    private final int limit;
    private final String startKey;

    Query(String path, int limit, String startKey) {
        this.path = path;
        this.limit = limit;
        this.startKey = startKey;
    }

    public Query limitToFirst(int limit) {
        return new Query(path, limit, startKey);
    }

    /** Starts at this key; null starts at the first child. */
    public Query startAt(String key) {
        return new Query(path, limit, key);
    }

    /**
     * Reads the file later on the main looper and reports each child as onChildAdded, with the
     * key of the child before it. A missing, unreadable or malformed file reports onCancelled; a
     * path absent from the tree reports nothing.
     */
    public void addChildEventListener(final ChildEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JsonElement node;
                String file = System.getProperty("firebase.database.file", "firebase-database.json");
                try (Reader reader = new FileReader(file)) {
                    node = JsonParser.parseReader(reader);
                } catch (IOException | JsonParseException e) {
                    listener.onCancelled(new DatabaseError("Cannot read " + file + ": " + e.getMessage()));
                    return;
                }
                if (!path.isEmpty()) {
                    for (String name : path.split("/")) {
                        node = node.isJsonObject() ? node.getAsJsonObject().get(name) : null;
                        if (node == null) {
                            return;
                        }
                    }
                }
                if (!node.isJsonObject()) {
                    return;
                }
                JsonObject children = node.getAsJsonObject();
                List<String> keys = new ArrayList<>(children.keySet());
                Collections.sort(keys);
                String previousKey = null;
                int count = 0;
                for (String key : keys) {
                    if (count == limit) {
                        break;
                    }
                    if (startKey != null && key.compareTo(startKey) < 0) {
                        continue;
                    }
                    listener.onChildAdded(new DataSnapshot(key, children.get(key)), previousKey);
                    previousKey = key;
                    count++;
                }
            }
        });
    }
}
