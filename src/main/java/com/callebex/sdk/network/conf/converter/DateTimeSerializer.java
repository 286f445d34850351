/*
 * Gson adapter pair that writes a Joda DateTime as its text form and reads it back from a JSON
 * string, so dates round-trip through a single string value.
 */
package com.callebex.sdk.network.conf.converter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.joda.time.DateTime;

/**
 * Serializes a DateTime object to string and parses it back
 */
public class DateTimeSerializer implements JsonSerializer<DateTime>, JsonDeserializer<DateTime> {


    @Override
    public JsonElement serialize(DateTime src, Type typeOfSrc, JsonSerializationContext context) {
        // Joda's toString writes ISO 8601 text including the zone offset.
        return new JsonPrimitive(src.toString());
    }

    @Override
    public DateTime deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // The string is parsed as ISO text. The instant is kept, but the result is in the JVM's
        // default zone.
        return new DateTime(json.getAsString());
    }
}
