/*
 * Stand-in for Firebase Cloud Messaging's message. Only the members the project reads, and public
 * constructors so that whoever plays Firebase (the example, a test) can make a message.
 */
package com.google.firebase.messaging;

import android.net.Uri;

import java.util.Map;

/**
 * Holds a message's sender, data and notification exactly as the constructor got them, so getData
 * returns whatever map was passed in, null included, while Firebase's own RemoteMessage builds its
 * data map from the received message and never returns null.
 */
public class RemoteMessage {
    private final String from;
    private final Map<String, String> data;
    private final Notification notification;

    public RemoteMessage(String from, Map<String, String> data, Notification notification) {
        this.from = from;
        this.data = data;
        this.notification = notification;
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String body;
        private final String clickAction;
        private final String color;
        private final String tag;
        private final String icon;
        private final Uri link;
        private final String sound;

        public Notification(String body, String clickAction, String color, String tag, String icon,
                Uri link, String sound) {
            this.body = body;
            this.clickAction = clickAction;
            this.color = color;
            this.tag = tag;
            this.icon = icon;
            this.link = link;
            this.sound = sound;
        }

        public String getBody() {
            return body;
        }

        public String getClickAction() {
            return clickAction;
        }

        public String getColor() {
            return color;
        }

        public String getTag() {
            return tag;
        }

        public String getIcon() {
            return icon;
        }

        public Uri getLink() {
            return link;
        }

        public String getSound() {
            return sound;
        }
    }
}
