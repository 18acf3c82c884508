package app.targeting;

import java.io.Serializable;

/**
 * Represents the COPPA status of the user.
 */
public enum CoppaStatus implements Serializable {
    /**
     * SUBJECT_TO_COPPA maps to 0 and NOTSUBJECT_TO_COPPA to 1.
     */
    SUBJECT_TO_COPPA(0), NOTSUBJECT_TO_COPPA(1);

    public final int coppaCode;

    CoppaStatus(int coppaCode) {
        this.coppaCode = coppaCode;
    }
}
