// Stand-in for the app's event center: messages to RN pages, kept in order of sending for the page side to read.
package ctrip.android.basebusiness.eventbus;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CtripEventCenter {
    private static final CtripEventCenter instance = new CtripEventCenter();

    /** One message sent: its name and its JSON body. */
    public static class Message {
        public final String name;
        public final JSONObject body;

        Message(String name, JSONObject body) {
            this.name = name;
            this.body = body;
        }
    }

    private final List<Message> sentMessages = new ArrayList<>();

    public static CtripEventCenter getInstance() {
        return instance;
    }

    public void sendMessage(String name, JSONObject body) {
        sentMessages.add(new Message(name, body));
    }

    public List<Message> getSentMessages() {
        return sentMessages;
    }
}
