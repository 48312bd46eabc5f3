/*
 * Splits the raw answer on semicolons and takes from each part the text between its first "={" and
 * last "}". Parts that start with neither resultStatus nor result are skipped, and a field that
 * never appears stays an empty string.
 */
package com.syrenia.linking.pay;

/**
 * Alipay's answer "resultStatus={..};memo={..};result={..}" split into its parts.
 */
public class PayResult {
    private String resultStatus = "";
    private String result = "";

    public PayResult(String rawResult) {
        for (String part : rawResult.split(";")) {
            // For "memo={ok}", indexOf gives 4, so the value starts at 6 and ends before the last
            // brace, giving ok.
            String value = part.substring(part.indexOf("={") + 2, part.lastIndexOf("}"));
            if (part.startsWith("resultStatus")) {
                resultStatus = value;
            } else if (part.startsWith("result")) {
                result = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
