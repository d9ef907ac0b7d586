// Stand-in for Firebase Storage's UploadTask (firebase-storage is not served): POSTs the file to the storage REST endpoint off the main thread.
package com.google.firebase.storage;

import android.app.Activity;
import android.net.Uri;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import uk.co.taltevex.android.data.repository.model.OKHTTPClient;

/**
 * Unlike Firebase's UploadTask, this has no pause, resume or cancel and no progress or pause
 * listeners, and nothing ever cancels the inner task, so isCanceled stays false. The file goes up
 * in one POST rather than Firebase's resumable, chunked upload. Errors come through as IOException
 * or JSONException, where Firebase uses StorageException.
 */
public class UploadTask extends Task<UploadTask.TaskSnapshot> {

    static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "FirebaseStorage-Upload");
            thread.setDaemon(true);
            return thread;
        }
    });

    private static final List<UploadTask> active = new ArrayList<>();

    private final StorageReference reference;
    private final Uri uri;
    private final StorageMetadata metadata;
    private final TaskCompletionSource<TaskSnapshot> source = new TaskCompletionSource<>();
    private final Task<TaskSnapshot> task = source.getTask();
    private volatile StorageMetadata resultMetadata;

    UploadTask(StorageReference reference, Uri uri, StorageMetadata metadata) {
        this.reference = reference;
        this.uri = uri;
        this.metadata = metadata != null ? metadata : new StorageMetadata();
    }

    static List<UploadTask> activeTasks() {
        synchronized (active) {
            return new ArrayList<>(active);
        }
    }

    StorageReference getReference() {
        return reference;
    }

    void start() {
        synchronized (active) {
            active.add(this);
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                TaskSnapshot snapshot = null;
                Exception error = null;
                try {
                    snapshot = upload();
                } catch (Exception e) {
                    error = e;
                }
                synchronized (active) {
                    active.remove(UploadTask.this);
                }
                if (error != null) {
                    source.setException(error);
                } else {
                    source.setResult(snapshot);
                }
            }
        });
    }

    private TaskSnapshot upload() throws Exception {
        // Only file Uris are accepted. Firebase's putFile also reads content Uris through the
        // ContentResolver, but here they fail with this IOException.
        if (!"file".equals(uri.getScheme()) || uri.getPath() == null) {
            throw new IOException("Only file Uris can be uploaded: " + uri);
        }
        File file = new File(uri.getPath());
        String contentType = metadata.getContentType() != null ? metadata.getContentType() : "application/octet-stream";
        Request.Builder request = new Request.Builder()
                .url(reference.bucketUrl().addQueryParameter("name", reference.getPath()).build())
                .post(RequestBody.create(MediaType.parse(contentType), file));
        for (String key : metadata.getCustomMetadataKeys()) {
            String value = metadata.getCustomMetadata(key);
            if (value != null) {
                request.header("X-Goog-Meta-" + key, value);
            }
        }
        try (Response response = OKHTTPClient.getClient().newCall(request.build()).execute()) {
            String body = response.body() != null ? response.body().string() : "";
            if (!response.isSuccessful()) {
                throw new IOException("Upload failed: HTTP " + response.code() + " " + body);
            }
            JSONObject json = body.isEmpty() ? new JSONObject() : new JSONObject(body);
            StorageMetadata.Builder result = new StorageMetadata.Builder()
                    .setContentType(json.optString("contentType", metadata.getContentType()));
            for (String key : metadata.getCustomMetadataKeys()) {
                result.setCustomMetadata(key, metadata.getCustomMetadata(key));
            }
            JSONObject custom = json.optJSONObject("metadata");
            if (custom != null) {
                for (Iterator<String> keys = custom.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    result.setCustomMetadata(key, custom.optString(key));
                }
            }
            String tokens = json.optString("downloadTokens", "");
            if (!tokens.isEmpty()) {
                reference.setDownloadToken(tokens.split(",")[0]);
            }
            resultMetadata = result.build();
            return new TaskSnapshot(resultMetadata);
        }
    }

    public TaskSnapshot getSnapshot() {
        return new TaskSnapshot(resultMetadata != null ? resultMetadata : metadata);
    }

    public class TaskSnapshot {

        private final StorageMetadata snapshotMetadata;

        TaskSnapshot(StorageMetadata snapshotMetadata) {
            this.snapshotMetadata = snapshotMetadata;
        }

        public StorageMetadata getMetadata() {
            return snapshotMetadata;
        }

        public StorageReference getStorage() {
            return reference;
        }
    }

    @Override
    public boolean isComplete() {
        return task.isComplete();
    }

    @Override
    public boolean isSuccessful() {
        return task.isSuccessful();
    }

    @Override
    public boolean isCanceled() {
        return task.isCanceled();
    }

    @Override
    public TaskSnapshot getResult() {
        return task.getResult();
    }

    @Override
    public <X extends Throwable> TaskSnapshot getResult(Class<X> exceptionType) throws X {
        return task.getResult(exceptionType);
    }

    @Override
    public Exception getException() {
        return task.getException();
    }

    @Override
    public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        task.addOnSuccessListener(listener);
        return this;
    }

    @Override
    public UploadTask addOnSuccessListener(Executor executor, OnSuccessListener<? super TaskSnapshot> listener) {
        task.addOnSuccessListener(executor, listener);
        return this;
    }

    @Override
    public UploadTask addOnSuccessListener(Activity activity, OnSuccessListener<? super TaskSnapshot> listener) {
        task.addOnSuccessListener(activity, listener);
        return this;
    }

    @Override
    public UploadTask addOnFailureListener(OnFailureListener listener) {
        task.addOnFailureListener(listener);
        return this;
    }

    @Override
    public UploadTask addOnFailureListener(Executor executor, OnFailureListener listener) {
        task.addOnFailureListener(executor, listener);
        return this;
    }

    @Override
    public UploadTask addOnFailureListener(Activity activity, OnFailureListener listener) {
        task.addOnFailureListener(activity, listener);
        return this;
    }

    @Override
    public UploadTask addOnCompleteListener(OnCompleteListener<TaskSnapshot> listener) {
        task.addOnCompleteListener(listener);
        return this;
    }

    @Override
    public <R> Task<R> continueWithTask(Continuation<TaskSnapshot, Task<R>> continuation) {
        return task.continueWithTask(continuation);
    }
}
