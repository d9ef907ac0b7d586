// Stand-in for Firebase Storage (firebase-storage is not served): a bucket whose references upload over the app's OkHttp client.
package com.google.firebase.storage;

import android.net.Uri;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseStorage {

    private static final Map<String, FirebaseStorage> instances = new HashMap<>();

    private final String bucket;

    private FirebaseStorage(String bucket) {
        this.bucket = bucket;
    }

    /**
     * The library takes the bucket from the default Firebase app's options; here it is the empty
     * string.
     */
    public static FirebaseStorage getInstance() {
        return forBucket("");
    }

    public static FirebaseStorage getInstance(String url) {
        String bucket = Uri.parse(url).getAuthority();
        return forBucket(bucket != null ? bucket : "");
    }

    private static synchronized FirebaseStorage forBucket(String bucket) {
        FirebaseStorage storage = instances.get(bucket);
        if (storage == null) {
            storage = new FirebaseStorage(bucket);
            instances.put(bucket, storage);
        }
        return storage;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    public StorageReference getReferenceFromUrl(String fullUrl) {
        Uri uri = Uri.parse(fullUrl);
        if ("gs".equalsIgnoreCase(uri.getScheme())) {
            return getInstance(fullUrl).getReference().child(uri.getPath() != null ? uri.getPath() : "");
        }
        String bucket = null;
        String path = "";
        List<String> segments = uri.getPathSegments();
        for (int i = 0; i + 1 < segments.size(); i++) {
            if ("b".equals(segments.get(i))) {
                bucket = segments.get(i + 1);
            } else if ("o".equals(segments.get(i))) {
                path = segments.get(i + 1);
            }
        }
        if (bucket == null) {
            throw new IllegalArgumentException("The storage Uri could not be parsed.");
        }
        return forBucket(bucket).getReference().child(path);
    }

    String getBucket() {
        return bucket;
    }
}
