// Stand-in for Firebase Storage's StorageMetadata (firebase-storage is not served): content type and custom metadata of an object.
package com.google.firebase.storage;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class StorageMetadata {

    private String contentType;
    private final Map<String, String> customMetadata = new LinkedHashMap<>();

    public StorageMetadata() {
    }

    public String getContentType() {
        return contentType;
    }

    public String getCustomMetadata(String key) {
        return customMetadata.get(key);
    }

    public Set<String> getCustomMetadataKeys() {
        return Collections.unmodifiableSet(customMetadata.keySet());
    }

    public static class Builder {

        private final StorageMetadata metadata = new StorageMetadata();

        public Builder() {
        }

        public Builder setContentType(String contentType) {
            metadata.contentType = contentType;
            return this;
        }

        public Builder setCustomMetadata(String key, String value) {
            metadata.customMetadata.put(key, value);
            return this;
        }

        /**
         * This returns the builder's own instance, so setter calls made after build still change
         * the metadata already handed out; Firebase's builder gives back a new StorageMetadata.
         */
        public StorageMetadata build() {
            return metadata;
        }
    }
}
