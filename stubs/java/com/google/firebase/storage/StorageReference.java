// Stand-in for Firebase Storage's StorageReference (firebase-storage is not served): object paths, uploads and download URLs against the storage REST endpoint.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import uk.co.taltevex.android.data.repository.model.OKHTTPClient;

public class StorageReference {

    private static final Map<String, String> downloadTokens = new HashMap<>();

    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        StringBuilder childPath = new StringBuilder(path);
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) {
                if (childPath.length() > 0) {
                    childPath.append('/');
                }
                childPath.append(segment);
            }
        }
        return new StorageReference(storage, childPath.toString());
    }

    public UploadTask putFile(Uri uri, StorageMetadata metadata) {
        UploadTask task = new UploadTask(this, uri, metadata);
        task.start();
        return task;
    }

    public List<UploadTask> getActiveUploadTasks() {
        List<UploadTask> tasks = new ArrayList<>();
        for (UploadTask task : UploadTask.activeTasks()) {
            StorageReference reference = task.getReference();
            if (reference.storage == storage
                    && (path.isEmpty() || reference.path.equals(path) || reference.path.startsWith(path + "/"))) {
                tasks.add(task);
            }
        }
        return tasks;
    }

    /**
     * Each reference's first token is kept in a static map and reused, so later calls skip the
     * network; Firebase fetches the URL from the server each time.
     */
    public Task<Uri> getDownloadUrl() {
        String token;
        synchronized (downloadTokens) {
            token = downloadTokens.get(toString());
        }
        if (token != null) {
            return Tasks.forResult(downloadUri(token));
        }
        final TaskCompletionSource<Uri> source = new TaskCompletionSource<>();
        UploadTask.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Request request = new Request.Builder().url(objectUrl().build()).get().build();
                    try (Response response = OKHTTPClient.getClient().newCall(request).execute()) {
                        if (!response.isSuccessful()) {
                            throw new IOException("Object does not exist at location: HTTP " + response.code());
                        }
                        String tokens = new JSONObject(response.body().string()).optString("downloadTokens", "");
                        if (tokens.isEmpty()) {
                            throw new IOException("Object has no download token");
                        }
                        String token = tokens.split(",")[0];
                        setDownloadToken(token);
                        source.setResult(downloadUri(token));
                    }
                } catch (Exception e) {
                    // Failures reach the task as IOException or JSONException, where Firebase
                    // fails its tasks with StorageException.
                    source.setException(e);
                }
            }
        });
        return source.getTask();
    }

    void setDownloadToken(String token) {
        synchronized (downloadTokens) {
            downloadTokens.put(toString(), token);
        }
    }

    HttpUrl.Builder bucketUrl() {
        return new HttpUrl.Builder()
                .scheme("https")
                .host("firebasestorage.googleapis.com")
                .addPathSegment("v0")
                .addPathSegment("b")
                .addPathSegment(storage.getBucket())
                .addPathSegment("o");
    }

    HttpUrl.Builder objectUrl() {
        return bucketUrl().addPathSegment(path);
    }

    String getPath() {
        return path;
    }

    private Uri downloadUri(String token) {
        return Uri.parse(objectUrl()
                .addQueryParameter("alt", "media")
                .addQueryParameter("token", token)
                .build()
                .toString());
    }

    @Override
    public String toString() {
        return "gs://" + storage.getBucket() + "/" + path;
    }
}
