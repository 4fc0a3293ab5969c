/*
 * Splits the raw string on semicolons and keeps what lies inside the braces of the part written as
 * resultStatus={...}. For example, "resultStatus={9000};memo={}" gives "9000". The status stays
 * null when no such part exists.
 */
package com.melvetor.pintuan.alipayapi;

/**
 * A PayTask result "resultStatus={9000};memo={...};result={...}"; 9000 means paid.
 */
public class PayResult {
    private String resultStatus;

    public PayResult(String rawResult) {
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus={") && part.endsWith("}")) {
                resultStatus = part.substring("resultStatus={".length(), part.length() - 1);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
