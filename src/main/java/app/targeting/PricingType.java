/*
 * Lists pricing types, each with a serializable numeric code: FREE maps to 0 and PAID maps to 1.
 */
package app.targeting;

import java.io.Serializable;

/**
 * Represents the pricing type.
 */
public enum PricingType implements Serializable {
    FREE(0), PAID(1);

    public final int pricingCode;

    PricingType(int pricingCode) {
        this.pricingCode = pricingCode;
    }
}
