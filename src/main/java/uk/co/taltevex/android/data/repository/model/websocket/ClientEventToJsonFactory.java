package uk.co.taltevex.android.data.repository.model.websocket;

import com.google.gson.Gson;

/**
 * This class produces Messages that are sent to the server from the client over the Websocket.
 *
 * The message object is serialised to JSON using its own runtime class.
 */
public abstract class ClientEventToJsonFactory {

    /**
     * Uses the runtime class, so subclass fields are written despite the Object parameter. A null
     * msg throws NullPointerException.
     */
    public static String getMessage(Object msg){
        return new Gson().toJson(msg, msg.getClass());
    }
}
