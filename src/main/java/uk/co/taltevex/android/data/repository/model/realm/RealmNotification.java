/*
 * Realm-persisted notification whose body is stored as a raw JSON string and parsed on demand into
 * a Content object. The status enum is stored as its string form and turned back into a constant
 * with valueOf on each read. getContent parses with Gson on the first call and keeps the result,
 * so later calls on the same instance reuse it.
 */
package uk.co.taltevex.android.data.repository.model.realm;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import uk.co.taltevex.android.data.repository.model.notifications.Content;
import uk.co.taltevex.android.data.repository.model.notifications.NotificationData;

public class RealmNotification extends RealmObject {


    private String id;
    private String type;
    private String status;
    private Date createdAt;
    private Long seq;
    private Long version;
    private String content;
    private String userId;
    private RealmReference reference;

    // Parsed form of content, kept in memory only
    @Ignore
    private Content cachedContent;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date date) {
        this.createdAt = date;
    }

    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    public NotificationData.Status getStatus() {
        // Throws NullPointerException when no status was ever stored, and IllegalArgumentException
        // when the stored string matches no constant name.
        return NotificationData.Status.valueOf(status);
    }

    public void setStatus(NotificationData.Status status) {
        this.status = status.toString();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Long getSeq() {
        return seq;
    }

    public void setSeq(Long seq) {
        this.seq = seq;
    }

    public RealmReference getReference() {
        return reference;
    }

    public void setReference(RealmReference reference) {
        this.reference = reference;
    }

    public Content getContent() {

        // Parsing runs only while the cache is null; a failed parse leaves it null, so the next
        // call tries again.
        if(cachedContent == null) {
            Gson gson = new Gson();
            ByteArrayInputStream stream = null;
            try {
                // A null content string throws NullPointerException here, which the catch below
                // does not handle.
                stream = new ByteArrayInputStream(this.content.getBytes(StandardCharsets.UTF_8.name()));
                cachedContent = gson.fromJson(new InputStreamReader(stream), Content.class);
                Log.d("Noti", "Rebuilding content cache");
            } catch (UnsupportedEncodingException | JsonSyntaxException e) {
                e.printStackTrace();
            }
        } else {
            Log.d("Noti", "reusing content cache");
        }
        return cachedContent;
    }

    /**
     * The cached Content is not cleared here, so an instance that has already parsed keeps
     * returning the earlier Content after this call.
     */
    public void setContent(String content) {
        this.content = content;
    }
}
