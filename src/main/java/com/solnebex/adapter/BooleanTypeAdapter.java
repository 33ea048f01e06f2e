/*
 * Gson adapter that turns a loosely typed JSON boolean into a Boolean and writes values back as
 * plain JSON booleans.
 */
package com.solnebex.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads the server's booleans whether sent as true/false, 1/0 or "true"/"1"; null reads as false.
 */
public class BooleanTypeAdapter extends TypeAdapter<Boolean> {

    @Override
    public void write(JsonWriter out, Boolean value) throws IOException {
        out.value(value);
    }

    @Override
    public Boolean read(JsonReader in) throws IOException {
        switch (in.peek()) {
            case BOOLEAN:
                return in.nextBoolean();
            case NUMBER:
                // Parsed as a double, so 1, 1.0 and 2 read true, and 0 or 0.0 read false.
                return Double.parseDouble(in.nextString()) != 0;
            case STRING:
                String text = in.nextString().trim();
                // Case is ignored only for "true"; text such as "yes" reads false, and a padded "
                // 1 " reads true after trimming.
                return "true".equalsIgnoreCase(text) || "1".equals(text);
            case NULL:
                in.nextNull();
                return false;
            default:
                // Arrays and objects are skipped so the reader is left at the next value.
                in.skipValue();
                return false;
        }
    }
}
