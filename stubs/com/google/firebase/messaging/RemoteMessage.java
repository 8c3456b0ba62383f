// Stand-in for Firebase RemoteMessage: a push as built by whoever delivers it.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final String from;
    private final Map<String, String> data;
    private final a_2 notification;

    public RemoteMessage(String from, Map<String, String> data, String title, String body) {
        this.from = from;
        this.data = data == null ? new HashMap<String, String>() : data;
        this.notification = title == null && body == null ? null : new a_2(title, body);
    }

    public String a() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    public a_2 getNotification() {
        return notification;
    }

    public static class a_2 {
        private final String title;
        private final String body;

        a_2(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String a() {
            return title;
        }

        public String b() {
            return body;
        }
    }
}
