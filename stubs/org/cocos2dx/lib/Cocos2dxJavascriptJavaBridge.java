/*
 * Stand-in for: the Cocos2d-x engine's Java-to-JavaScript bridge (org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge,
 * native in the engine), which no registry serves. Called member only: static evalString(String). There is no script
 * engine here: each string the app hands to the game is printed as a line "[evalString] <script>" on System.out,
 * recorded in order (evaluated(), clearEvaluated()) and passed to each added Listener, so that tests and the start
 * command can read what the game would have received. It answers 1, as the engine does for a script it ran.
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Cocos2dxJavascriptJavaBridge {

    /** Hears every string handed to evalString. */
    public interface Listener {
        void onEvalString(String script);
    }

    private static final List<String> evaluated = new ArrayList<>();
    private static final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public static int evalString(String value) {
        synchronized (evaluated) {
            evaluated.add(value);
        }
        System.out.println("[evalString] " + value);
        for (Listener listener : listeners) {
            listener.onEvalString(value);
        }
        return 1;
    }

    /** Every string evalString got so far, in order (a copy). */
    public static List<String> evaluated() {
        synchronized (evaluated) {
            return new ArrayList<>(evaluated);
        }
    }

    public static void clearEvaluated() {
        synchronized (evaluated) {
            evaluated.clear();
        }
    }

    public static void addListener(Listener listener) {
        listeners.add(listener);
    }

    public static void removeListener(Listener listener) {
        listeners.remove(listener);
    }
}
