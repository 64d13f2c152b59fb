/*
 * Stand-in for: the Cocos2d-x engine's Java-to-JavaScript bridge (org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge,
 * native in the engine), which no registry serves. Called member only: static evalString(String). There is no script
 * engine here: each string the app hands to the game is printed as a line "[evalString] <script>" on System.out,
 * recorded in order (evaluated(), clearEvaluated()), so that tests and the start command can read what the game
 * would have received. It answers 1, as the engine does for a script it ran.
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {

    private static final List<String> evaluated = new ArrayList<>();

    public static int evalString(String value) {
        synchronized (evaluated) {
            evaluated.add(value);
        }
        System.out.println("[evalString] " + value);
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
}
