/*
 * Stand-in for: Umeng analytics (com.umeng.analytics.MobclickAgent), which no registry serves.
 * Called members only (UMInitAndPushHelper, BuryingPointConstantUtils). Nothing leaves the process: every page and
 * event is recorded in order, and a run reads them back with getEvents() (clearEvents() empties the record).
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    public enum PageMode { AUTO }

    /** One recorded call: kind is "event", "pageStart", "pageEnd", "signIn" or "signOff"; name is the event or page name. */
    public static class Event {
        public final String kind;
        public final String name;
        public final Map<String, Object> params;

        Event(String kind, String name, Map<String, Object> params) {
            this.kind = kind;
            this.name = name;
            this.params = params == null ? Collections.<String, Object>emptyMap() : new HashMap<>(params);
        }

        @Override
        public String toString() {
            return kind + " " + name + " " + params;
        }
    }

    private static final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());
    private static PageMode pageMode;

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public static void onProfileSignIn(String provider, String userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("provider", provider);
        events.add(new Event("signIn", userId, params));
    }

    public static void onProfileSignOff() {
        events.add(new Event("signOff", null, null));
    }

    public static void onPageStart(String page) {
        events.add(new Event("pageStart", page, null));
    }

    public static void onPageEnd(String page) {
        events.add(new Event("pageEnd", page, null));
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> params) {
        events.add(new Event("event", eventId, params));
    }

    /** What was recorded so far, oldest first (a copy). */
    public static List<Event> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    public static void clearEvents() {
        events.clear();
    }
}
