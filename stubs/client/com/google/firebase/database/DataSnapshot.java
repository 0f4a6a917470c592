// Stand-in for com.google.firebase.database.DataSnapshot: one JSON value of a node.
package com.google.firebase.database;

import org.json.JSONObject;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value == JSONObject.NULL ? null : value;
    }

    /** Converts the JSON value to the class asked for; a missing node gives null. */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        if (value == null) {
            return null;
        }
        // Any value becomes its text here, where Firebase throws when the node does not hold a
        // String.
        if (valueType == String.class) {
            return (T) value.toString();
        }
        if (valueType == Double.class) {
            return (T) Double.valueOf(value.toString());
        }
        if (valueType == Long.class) {
            return (T) Long.valueOf(value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString()));
        }
        if (valueType == Boolean.class) {
            return (T) Boolean.valueOf(value.toString());
        }
        return valueType.cast(value);
    }
}
