// Stand-in for the app's float-layer description: what a mask layer shows (URL, script keys, kind).
package ctrip.android.flight.model.common;

import ctrip.android.flight.util.FlightDynamicFloatUtil;

import java.util.ArrayList;

public class FlightDynamicFloatModel {
    public int sourceType;
    public int businessType;
    public String defaultUrl = "";
    public String scriptKey = "";
    public ArrayList<String> scriptKeyList = new ArrayList<>();
    public FlightDynamicFloatUtil.StructuredDataUrlGenerator structuredDataUrlGenerator;

    public static class Builder {
        private final FlightDynamicFloatModel model = new FlightDynamicFloatModel();

        public Builder setSourceType(int sourceType) {
            model.sourceType = sourceType;
            return this;
        }

        public Builder setBusinessType(int businessType) {
            model.businessType = businessType;
            return this;
        }

        public Builder setDefaultUrl(String defaultUrl) {
            model.defaultUrl = defaultUrl;
            return this;
        }

        public Builder setScriptKey(String scriptKey) {
            model.scriptKey = scriptKey;
            return this;
        }

        public Builder setScripKeyList(ArrayList<String> scriptKeyList) {
            model.scriptKeyList = scriptKeyList;
            return this;
        }

        public Builder setStructuredDataUrlGenerator(FlightDynamicFloatUtil.StructuredDataUrlGenerator generator) {
            model.structuredDataUrlGenerator = generator;
            return this;
        }

        public FlightDynamicFloatModel build() {
            return model;
        }
    }
}
