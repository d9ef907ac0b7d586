/*
 * Realm-persisted record of one chat group. It holds the group id and name, a closed flag, the
 * last message's text and id, receive, update and own read-receipt timestamps, the two parties,
 * and a list of read receipts. The class is only getter and setter pairs with no logic. Realm
 * needs a no-argument constructor, which the implicit default constructor supplies.
 */
package uk.co.taltevex.android.data.repository.model.realm;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.Date;

import uk.co.taltevex.android.data.repository.model.chat.ReadReceipt;

public class RealmChatGroup extends RealmObject {

    private String chatGroupId;
    private String chatName;
    /**
     * A primitive boolean, so a new group starts as not closed and the value can never be null.
     */
    private boolean closed;
    private String lastMessage;
    private String lastMessageId;
    private Date lastReceived;
    private Date lastUpdate;
    private Date myReadReceiptMsgDate;
    private String partyA;
    /**
     * partyB is a link to a stored RealmProfile, while partyA is kept as a plain String. partyB's
     * first and last name are also kept as separate strings below.
     */
    private RealmProfile partyB;
    private String partyBFirstName;
    private String partyBLastName;
    /**
     * On an unmanaged instance this list field stays null until setReadReceipts is called, so code
     * that builds a group in memory must set it before adding receipts.
     */
    private RealmList<ReadReceipt> readReceipts;
    private String rrMsgId;
    private String type;

    public String getChatGroupId() {
        return chatGroupId;
    }

    public void setChatGroupId(String chatGroupId) {
        this.chatGroupId = chatGroupId;
    }

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    public boolean isClosed() {
        return closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public String getLastMessageId() {
        return lastMessageId;
    }

    public void setLastMessageId(String lastMessageId) {
        this.lastMessageId = lastMessageId;
    }

    public Date getLastReceived() {
        return lastReceived;
    }

    public void setLastReceived(Date lastReceived) {
        this.lastReceived = lastReceived;
    }

    public Date getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(Date lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public Date getMyReadReceiptMsgDate() {
        return myReadReceiptMsgDate;
    }

    public void setMyReadReceiptMsgDate(Date myReadReceiptMsgDate) {
        this.myReadReceiptMsgDate = myReadReceiptMsgDate;
    }

    public String getPartyA() {
        return partyA;
    }

    public void setPartyA(String partyA) {
        this.partyA = partyA;
    }

    public RealmProfile getPartyB() {
        return partyB;
    }

    public void setPartyB(RealmProfile partyB) {
        this.partyB = partyB;
    }

    public String getRrMsgId() {
        return rrMsgId;
    }

    public void setRrMsgId(String rrMsgId) {
        this.rrMsgId = rrMsgId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public RealmList<ReadReceipt> getReadReceipts() {
        return readReceipts;
    }

    public void setReadReceipts(RealmList<ReadReceipt> readReceipts) {
        this.readReceipts = readReceipts;
    }

    public String getPartyBFirstName() {
        return partyBFirstName;
    }

    public void setPartyBFirstName(String partyBFirstName) {
        this.partyBFirstName = partyBFirstName;
    }

    public String getPartyBLastName() {
        return partyBLastName;
    }

    public void setPartyBLastName(String partyBLastName) {
        this.partyBLastName = partyBLastName;
    }
}
