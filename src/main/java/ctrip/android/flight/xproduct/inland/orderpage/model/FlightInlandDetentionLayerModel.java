/*
 * Holds the insurance detention settings for the inland order page: a need-detention flag, a
 * float-layer flag and a hint text. setup overlays these from a JSON object, and clear puts all
 * three back to the field defaults.
 */
package ctrip.android.flight.xproduct.inland.orderpage.model;

import ctrip.android.flight.util.FlightJsonParser;
import ctrip.business.ViewModel;
import ctrip.foundation.util.StringUtil;

import org.json.JSONObject;

public class FlightInlandDetentionLayerModel extends ViewModel {
    public boolean isNeedInsuranceDetention = false;
    public String insuranceDetentionHint = "您的旅程还未添加保障\n若不添加，请勾选[我不需要]";
    public boolean isFloatLayerMode = false;

    /**
     * A field is overwritten only when the parser returns a non-null Boolean, or a non-empty
     * string for the hint, so keys that are missing keep the current value, including values from
     * an earlier setup call. The JSON key "insuranceDetention" feeds insuranceDetentionHint.
     */
    public void setup(JSONObject jsonObject) {
        Boolean bool = (Boolean) FlightJsonParser.getFromJSON(jsonObject, "isNeedInsuranceDetention", Boolean.class);
        if (bool != null) {
            this.isNeedInsuranceDetention = bool.booleanValue();
        }
        Boolean bool2 = (Boolean) FlightJsonParser.getFromJSON(jsonObject, "isFloatLayerMode", Boolean.class);
        if (bool2 != null) {
            this.isFloatLayerMode = bool2.booleanValue();
        }
        String str = (String) FlightJsonParser.getFromJSON(jsonObject, "insuranceDetention", String.class);
        if (StringUtil.isNotEmpty(str)) {
            this.insuranceDetentionHint = str;
        }
    }

    /**
     * Restores the same values as the field initializers, so the hint literal here must stay
     * identical to the one on the field.
     */
    public void clear() {
        this.isNeedInsuranceDetention = false;
        this.isFloatLayerMode = false;
        this.insuranceDetentionHint = "您的旅程还未添加保障\n若不添加，请勾选[我不需要]";
    }
}
