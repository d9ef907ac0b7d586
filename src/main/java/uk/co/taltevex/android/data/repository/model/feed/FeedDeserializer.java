/*
 * Chooses the concrete feed item class from each JSON object's "type" key. "ForSale" and "Wanted"
 * items are parsed as listing Data, and "Post" items as Post. A missing, null or unknown type
 * gives null, so feed lists can hold null entries.
 */
package uk.co.taltevex.android.data.repository.model.feed;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import uk.co.taltevex.android.data.repository.model.listings.Data;
import uk.co.taltevex.android.data.repository.model.post.Post;

public class FeedDeserializer implements JsonDeserializer<FeedItemInterface> {

    @Override
    public FeedItemInterface deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Throws if the element is not a JSON object, such as an array or a plain string.
        JsonObject item = json.getAsJsonObject();
        JsonElement type = item.get("type");
        if (type == null || type.isJsonNull()) {
            return null;
        }
        switch (type.getAsString()) {
            case "ForSale":
            case "Wanted":
                // Both listing kinds share the Data class. Its own type field tells them apart
                // afterwards.
                return context.deserialize(item, Data.class);
            case "Post":
                return context.deserialize(item, Post.class);
            // Unknown types are dropped as null rather than failing the whole feed parse.
            default:
                return null;
        }
    }
}
