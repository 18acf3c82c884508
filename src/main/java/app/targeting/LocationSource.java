package app.targeting;

import java.io.Serializable;

/**
 * Specifies the source of the location data.
 */
public enum LocationSource implements Serializable {
    /**
     * Codes start at 1, so sourceCode is always ordinal() plus one.
     */
    GPS(1), IP_ADDRESS(2), USER_PROVIDED(3);

    public final int sourceCode;

    LocationSource(int sourceCode) {
        this.sourceCode = sourceCode;
    }
}
