// Stand-in for the Firebase Realtime Database client's DataSnapshot, which no registry here
// serves: one child of the local JSON file (see FirebaseDatabase), mapped with Gson.
package com.google.firebase.database;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

/**
 * A child's key and JSON value.
 */
public class DataSnapshot {

    /**
     * Maps JSON onto classes. Fields of android.* types (a Bitmap kept beside the stored data)
     * never come from the database, and Gson cannot reflect into them, so they are skipped.
     */
    private static final Gson GSON = new GsonBuilder()
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return f.getDeclaredClass().getName().startsWith("android.");
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            })
            .create();

    private final String key;
    private final JsonElement value;

    DataSnapshot(String key, JsonElement value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    /** The child's JSON mapped onto the class with Gson. */
    public <T> T getValue(Class<T> valueType) {
        return GSON.fromJson(value, valueType);
    }
}
