/*
 * Gson deserializer that always yields a list of RestVehicle, whether the JSON holds an array of
 * vehicles or a single vehicle object. It delegates each element back to the context.
 */
package com.callebex.sdk.network.conf.converter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.callebex.sdk.network.conf.object.rest.RestVehicle;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Handle case that RestVehicle return list as an array or as simple object
 */
public class RestVehicleSerializer implements JsonDeserializer<List<RestVehicle>> {

    @Override
    public List<RestVehicle> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        List<RestVehicle> restVehicleList = new ArrayList<>();

        if(json.isJsonArray()) {
            for (JsonElement arrayElem : json.getAsJsonArray()) {
                // Each element is bound by the context, so [{..},{..}] gives a two-item list.
                restVehicleList.add(context.<RestVehicle>deserialize(arrayElem, RestVehicle.class));
            }
        }
        else if (json.isJsonObject()) {
            // A lone object is wrapped as a one-item list.
            restVehicleList.add(context.<RestVehicle>deserialize(json, RestVehicle.class));
        }
        else {
            // A number or string ends up here. The message names the element's class, not its
            // value.
            throw new RuntimeException("Unexpected JSON type: " + json.getClass());
        }

        return restVehicleList;
    }
}
