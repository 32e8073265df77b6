/*
 * Multiplies through each double's decimal text, so 0.1 times 3 gives 0.3 rather than
 * 0.30000000000000004.
 */
package com.example.loveamall.utils;

import java.math.BigDecimal;

public class PriceCalculator {

    public static double multiply(double a, double b) {
        return new BigDecimal(Double.toString(a)).multiply(new BigDecimal(Double.toString(b))).doubleValue();
    }
}
