/*
 * Stand-in for the activation check of another version of the program, which ActivityVer5_activation
 * asks for the status of its activation. That version's licence source is not part of this program, so
 * this stand-in always refuses: getStatus() returns 0 (not activated), never 1.
 * It holds no key and no switch to activated.
 */
package common;

import android.app.Activity;

public class ActivationChecker {

    public ActivationChecker(Activity activity) {
    }

    // 0: not activated
    public int getStatus() {
        return 0;
    }
}
