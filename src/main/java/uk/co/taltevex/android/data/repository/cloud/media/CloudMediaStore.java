/*
 * Uploads local images to Firebase Storage under images/<userId> and turns each finished upload
 * back into a Media that carries its download URL. Both streams first sign in to Firebase with a
 * custom token fetched from the backend, and only then start their storage work. buildMetadata
 * writes width, height, order and content type onto each upload. trackUpload, shared by
 * uploadMedia and loadMedia, reads those values back when an upload finishes, so they round-trip
 * through the stored object. Items are emitted as each upload completes, so their order may differ
 * from the input; the order field keeps each item's position.
 */
package uk.co.taltevex.android.data.repository.cloud.media;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.CompletableSource;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import uk.co.taltevex.android.data.repository.model.TokenRequestService;
import uk.co.taltevex.android.data.repository.model.post.Dimensions;
import uk.co.taltevex.android.data.repository.model.post.components.Media;
import uk.co.taltevex.android.data.repository.model.token.FirebaseTokenResponse;
import uk.co.taltevex.android.utils.BitmapUtils;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.utils.RandomStringGenerator;

public class CloudMediaStore {

    /**
     * Read once at construction. When it is null, uploadMedia fails before compressing any file.
     */
    private String userId;
    /**
     * Supplies the context for JPEG compression. It also scopes the failure listener in
     * trackUpload to this activity's lifecycle.
     */
    private Activity activity;
    private FirebaseAuth auth;
    private StorageReference storageRef;

    public CloudMediaStore(Activity activity) {
        this.activity = activity;
        // Points at a fixed bucket. The second constructor instead derives the reference from a
        // URL such as the one getStorageUrl returns.
        storageRef = FirebaseStorage.getInstance("gs://larkfield.appspot.example").getReference();
        auth = FirebaseAuth.getInstance();
        userId = Helpers.getUserId(activity);
    }

    public CloudMediaStore(Activity activity, String cloudUrl) {
        this.activity = activity;
        storageRef = FirebaseStorage.getInstance().getReferenceFromUrl(cloudUrl);
        auth = FirebaseAuth.getInstance();
        userId = Helpers.getUserId(activity);
    }

    /**
     * Emits one Media per input once its upload and download-URL lookup have both finished, then
     * completes after all tasks end. With an empty list, Tasks.whenAll finishes at once, so the
     * stream completes with no items.
     */
    public Observable<Media> uploadMedia(final ArrayList<Media> uris) {
        return signInToFirebase().andThen(Observable.create(new ObservableOnSubscribe<Media>() {
            @Override
            public void subscribe(final ObservableEmitter<Media> emitter) {
                // The IOException carries no message and is raised after sign-in but before any
                // upload is started.
                if (CloudMediaStore.this.userId == null) {
                    emitter.onError(new IOException());
                    return;
                }
                StorageReference imagesRef = storageRef.child("images").child(userId);
                final List<Task<Uri>> tasks = new ArrayList<>();
                // Supplies the name passed to saveJpegFile for each compressed copy.
                final RandomStringGenerator numberGenerator = new RandomStringGenerator(10);

                for (Media media : uris) {
                    Log.d("LarkfieldCloudMediaStore", "Compressing... " + media.getUri());
                    // Compression runs synchronously on the subscribing thread, one file at a
                    // time, before that file's upload starts.
                    File file = BitmapUtils.saveJpegFile(CloudMediaStore.this.activity.getBaseContext(), media.getUri(), numberGenerator.nextString());

                    Log.d("LarkfieldCloudMediaStore", "Getting reference... " + media.getUri());
                    // A random UUID name means uploading the same image twice creates two objects,
                    // for example images/<userId>/<uuid>.jpg, instead of overwriting one.
                    StorageReference mediaRef = imagesRef.child(UUID.randomUUID().toString() + ".jpg");

                    Log.d("LarkfieldCloudMediaStore", "Sending to Firebase... " + media.getUri());
                    // putFile starts the upload immediately. The task is handed to trackUpload,
                    // which emits the resulting Media or the error.
                    final UploadTask upload = mediaRef.putFile(Uri.fromFile(file), buildMetadata(media));
                    Task<Uri> task = trackUpload(upload, emitter);
                    tasks.add(task);
                }

                // whenAll waits on the download-URL tasks rather than the raw uploads, so
                // completion follows the last emitted Media.
                Tasks.whenAll(tasks).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        Log.d("LarkfieldCloudMediaStore", "All media uploaded... ");
                        // Each emitter call is guarded so a callback that arrives after the
                        // subscriber has disposed does not signal the emitter.
                        if (!emitter.isDisposed()) {
                            emitter.onComplete();
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (!emitter.isDisposed()) {
                            emitter.onError(e);
                        }
                    }
                });
            }
        }));
    }

    // Fetches a custom token from the backend and signs in to Firebase with it.
    private Completable signInToFirebase() {
        // A new token client is built on every sign-in, so each upload or load fetches a fresh
        // custom token.
        TokenRequestService tokenRequestService = new TokenRequestService();
        // Sign-in runs only after the token request succeeds. A failed token request fails the
        // Completable, and the media work chained with andThen never starts.
        return tokenRequestService.getTokenRequestAPI().getFirebaseTokenRequest().flatMapCompletable(new Function<FirebaseTokenResponse, CompletableSource>() {
            @Override
            public CompletableSource apply(final FirebaseTokenResponse firebaseTokenResponse) {
                return Completable.create(new CompletableOnSubscribe() {
                    @Override
                    public void subscribe(final CompletableEmitter completable) {
                        String firebaseTokenString = firebaseTokenResponse.getFirebaseToken().getToken();
                        auth.signInWithCustomToken(firebaseTokenString)
                                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                                    @Override
                                    public void onComplete(Task<AuthResult> task) {
                                        // Sign-in completes only on a successful task. Any other
                                        // outcome reports the task's exception, unless the
                                        // subscriber has already disposed.
                                        if (task.isSuccessful() && !completable.isDisposed()) {
                                            completable.onComplete();
                                        } else if (!completable.isDisposed()) {
                                            completable.onError(task.getException());
                                        }
                                    }
                                });
                    }
                });
            }
        });
    }

    // Resolves the download URL of an upload and emits the media rebuilt from its stored metadata.
    private Task<Uri> trackUpload(final UploadTask uploadTask, final ObservableEmitter<Media> emitter) {
        // A failed upload is reported to the emitter and then rethrown, so downloadUrlTask also
        // fails and Tasks.whenAll sees the failure. A successful upload asks Storage for the
        // uploaded object's download URL.
        Task<Uri> downloadUrlTask = uploadTask.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
            @Override
            public Task<Uri> then(Task<UploadTask.TaskSnapshot> task) throws Exception {
                if (!task.isSuccessful()) {
                    if (!emitter.isDisposed()) {
                        emitter.onError(task.getException());
                    }
                    throw task.getException();
                }

                return task.getResult().getStorage().getDownloadUrl();
            }
        });

        downloadUrlTask.addOnSuccessListener(new OnSuccessListener<Uri>() {
            @Override
            public void onSuccess(Uri uri) {
                // The metadata comes from the upload's snapshot, which is the copy stored with the
                // object. The keys match those written by buildMetadata.
                StorageMetadata mediaMetadata = uploadTask.getSnapshot().getMetadata();
                if (mediaMetadata != null) {
                    Dimensions dimensions = new Dimensions(mediaMetadata.getCustomMetadata("width"), mediaMetadata.getCustomMetadata("height"));
                    Media media = new Media(uri.toString());
                    media.setMediaType(mediaMetadata.getContentType());
                    media.setDimensions(dimensions);
                    // The order value is stored as text, so "3" is parsed back to 3.
                    media.setOrder(Integer.parseInt(mediaMetadata.getCustomMetadata("order")));

                    if (!emitter.isDisposed()) {
                        emitter.onNext(media);
                    }
                } else if (!emitter.isDisposed()) {
                    // Without stored metadata the Media cannot be rebuilt, so the stream fails
                    // with an IOException.
                    emitter.onError(new IOException());
                }
            }
        }).addOnFailureListener(activity, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (!emitter.isDisposed()) {
                    emitter.onError(e);
                }
            }
        });

        return downloadUrlTask;
    }

    /**
     * Custom metadata values must be strings. Order is therefore converted with String.valueOf (3
     * becomes "3"), while width and height are passed as the Dimensions getters return them.
     */
    private StorageMetadata buildMetadata(Media media) {
        return new StorageMetadata.Builder()
                .setContentType(media.getMediaType())
                .setCustomMetadata("uploadedByUserAgent", "User-Agent: Larkfield-ANDROID-V2.2.5")
                .setCustomMetadata("width", media.getDimensions().getWidth())
                .setCustomMetadata("height", media.getDimensions().getHeight())
                .setCustomMetadata("order", String.valueOf(media.getOrder()))
                .build();
    }

    /**
     * Returns true while Firebase still holds at least one upload task under the root reference,
     * meaning loadMedia would have uploads to reattach to.
     */
    public boolean hasStoredMedia() {
        return storageRef.getActiveUploadTasks().size() > 0;
    }

    /**
     * Reattaches to uploads that Firebase is still tracking under the root reference and emits a
     * Media for each one as it finishes. Unlike uploadMedia, this does not check userId.
     */
    public Observable<Media> loadMedia() {
        return signInToFirebase().andThen(Observable.create(new ObservableOnSubscribe<Media>() {
            @Override
            public void subscribe(final ObservableEmitter<Media> emitter) {
                List<UploadTask> list = storageRef.getActiveUploadTasks();

                final List<Task<Uri>> tasks = new ArrayList<Task<Uri>>();

                for (UploadTask listItem : list) {
                    Task<Uri> task = trackUpload(listItem, emitter);
                    tasks.add(task);
                }

                // Completion is signalled once every tracked task has finished; with no active
                // uploads this happens at once.
                Tasks.whenAll(tasks).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        emitter.onComplete();
                    }
                });
            }
        }));
    }

    public String getStorageUrl() {
        return storageRef.toString();
    }

}
