// Stand-in for the app's handle of a prepared service call: its token names the service.
package ctrip.android.basebusiness.sotp.models;

public class SenderResultModel {
    public String token = "";
}
