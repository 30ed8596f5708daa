/*
 * Thin wrapper that forwards each token read to a fastjson JSONReader given through setReader;
 * every method throws NullPointerException until a reader is set. Callers must pair the begin and
 * end calls as the stream nests, because nothing here tracks depth.
 */
package com.torverex.report.module.utils;

import com.alibaba.fastjson.JSONReader;
import com.alibaba.fastjson.util.TypeUtils;

/**
 * Token reads over a fastjson stream, for the parsers that walk it. It reads straight through, with
 * no look-ahead, since the parsers also read whole values from the same reader.
 */
public class TokenReader {
    private JSONReader reader;

    public void setReader(JSONReader reader) {
        this.reader = reader;
    }

    public void beginObject() {
        reader.startObject();
    }

    public void endObject() {
        reader.endObject();
    }

    public void beginArray() {
        reader.startArray();
    }

    public void endArray() {
        reader.endArray();
    }

    public boolean hasNext() {
        return reader.hasNext();
    }

    /** An object key, or a string value. */
    public String nextString() {
        return reader.readString();
    }

    public int nextInt() {
        return reader.readInteger();
    }

    public boolean nextBoolean() {
        // Reads the value as a plain object and then converts it with TypeUtils, so a non-boolean
        // value is converted instead of being refused by the reader.
        return TypeUtils.castToBoolean(reader.readObject());
    }

    /** Reads one value of any kind and drops it. */
    public void skipValue() {
        // Consumes a whole value, nested objects and arrays included, so the stream stays at the
        // next key or element.
        reader.readObject();
    }
}
