/*
 * Gson factory that lets responses wrapped in an "ota-api" object parse as the inner type. It
 * reads each value as a tree, unwraps that field when present, and hands the result to the next
 * adapter in line.
 */
package com.callebex.sdk.network.conf.converter;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.callebex.sdk.network.conf.ApiConstant;

import java.io.IOException;

/**
 * This class gets the item from the ota-api field (so the object can get parse correctly)
 */
public class ItemTypeAdapterFactory implements TypeAdapterFactory, ApiConstant {

    public <T> TypeAdapter<T> create(final Gson gson, final TypeToken<T> type) {

        // getDelegateAdapter skips this factory, so the delegate is the next adapter for the type
        // and reading it cannot recurse back here.
        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
        final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);

        // nullSafe makes JSON null yield null without entering read.
        return new TypeAdapter<T>() {
            public void write(JsonWriter out, T value) throws IOException {
                delegate.write(out, value);
            }

            public T read(JsonReader in) throws IOException {

                // The whole value is read into a tree first, so the wrapper can be inspected
                // before binding.
                JsonElement jsonElement = elementAdapter.read(in);

                if (jsonElement.isJsonObject()) {
                    JsonObject jsonObject = jsonElement.getAsJsonObject();

                    // Only an object wrapper is unwrapped: {"ota-api":{"id":1}} parses as
                    // {"id":1}, while an array or string under "ota-api" leaves the whole object
                    // as it was.
                    if (jsonObject.has("ota-api") && jsonObject.get("ota-api").isJsonObject()) {
                        jsonElement = jsonObject.get("ota-api");
                    }
                }

                return delegate.fromJsonTree(jsonElement);
            }
        }.nullSafe();
    }

}
