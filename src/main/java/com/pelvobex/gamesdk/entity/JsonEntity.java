/*
 * Base for entities converted to and from org.json objects; both constructors ignore their input.
 */
package com.pelvobex.gamesdk.entity;

import org.json.JSONObject;

public abstract class JsonEntity {
    public JsonEntity() {

    }

    public JsonEntity(final JSONObject json) {

    }

    public abstract JSONObject toJson();

    public abstract void fromJson(final JSONObject json);
}
