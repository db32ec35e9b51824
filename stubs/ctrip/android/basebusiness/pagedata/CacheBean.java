// Stand-in for the app's page cache bean base: a plain bean.
package ctrip.android.basebusiness.pagedata;

public class CacheBean {
}
