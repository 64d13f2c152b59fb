/*
 * Turns a coin-service result code into an ADError whose message comes from describe. Only 0, -555
 * and 3102 have fixed texts, so code 500 reads "coin service error 500".
 */
package app.reward.task;

import com.tz.sdk.core.ad.ADError;

/**
 * A coin-service result code with its text.
 */
public class ResultCodeMessage extends ADError {

    public ResultCodeMessage(int code) {
        super(code, describe(code));
    }

    private static String describe(int code) {
        switch (code) {
            case 0:
                return "success";
            case -555:
                return "coin service unavailable";
            case 3102:
                return "no new task available";
            default:
                return "coin service error " + code;
        }
    }
}
