// Stand-in for the app's sender callback: runs when the service answers, before the page hears of it.
package ctrip.android.basebusiness.sotp;

public interface SenderCallBack {
    boolean senderSuccess(SenderTask task, int index);

    boolean senderFail(SenderTask task, int index);
}
