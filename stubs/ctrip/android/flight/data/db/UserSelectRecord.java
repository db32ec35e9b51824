// Stand-in for the app's user-record row.
package ctrip.android.flight.data.db;

public class UserSelectRecord {
    private final String page_name;
    private final String bean_name;
    private final String item_key;
    private final String item_value;

    public UserSelectRecord(String pageName, String beanName, String itemKey, String itemValue) {
        this.page_name = pageName;
        this.bean_name = beanName;
        this.item_key = itemKey;
        this.item_value = itemValue;
    }

    public String getItem_value() {
        return item_value;
    }
}
