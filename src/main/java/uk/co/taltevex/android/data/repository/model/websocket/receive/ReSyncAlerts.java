/*
 * Empty class with no fields; only its type carries meaning.
 */
package uk.co.taltevex.android.data.repository.model.websocket.receive;

public class ReSyncAlerts {

}
