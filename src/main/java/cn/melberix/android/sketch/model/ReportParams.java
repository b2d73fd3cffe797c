/*
 * A fluent builder of string parameters for an analytics report. Each setter writes one fixed key
 * and returns the same builder for chaining.
 */
package cn.melberix.android.sketch.model;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ReportParams {

    private Map<String, String> params = new HashMap<>();

    private ReportParams() {
    }

    public static ReportParams create() {
        return new ReportParams();
    }

    public ReportParams setRevoleType(String revoleType) {
        // Null or empty values are skipped, so the key stays absent rather than holding an empty
        // string. Setting a key twice keeps the last value.
        if (!TextUtils.isEmpty(revoleType)) {
            params.put("revolve_type", revoleType);
        }
        return this;
    }

    public ReportParams setSize(String size) {
        if (!TextUtils.isEmpty(size)) {
            params.put("size", size);
        }
        return this;
    }

    public ReportParams setMode(String mode) {
        if (!TextUtils.isEmpty(mode)) {
            params.put("mode", mode);
        }
        return this;
    }

    public ReportParams setSpecialType(String specialType) {
        if (!TextUtils.isEmpty(specialType)) {
            params.put("specially_type", specialType);
        }
        return this;
    }

    /**
     * Returns the live map, not a copy, so later setter calls show through it.
     */
    public Map<String, String> map() {
        return params;
    }

}
