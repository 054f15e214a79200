/*
 * Stand-in for the Validic Mobile SDK (a vendor device SDK, not served by the registries here):
 * the values read from one camera frame so far, as "name value" lines joined by '#'.
 */
package com.validic.mobile.ocr;

import java.math.BigDecimal;
import java.util.List;

public class VitalSnapResult {

    private final String text;

    VitalSnapResult(String[] names, List<Double> values) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < values.size(); i++) {
            out.append(i == 0 ? "" : "#").append(names[i]).append(' ')
                    .append(BigDecimal.valueOf(values.get(i)).stripTrailingZeros().toPlainString());
        }
        text = out.toString();
    }

    @Override
    public String toString() {
        return text;
    }
}
