// Stand-in for Umeng's analytics class com.umeng.analytics.MobclickAgent: how page views are
// collected. The mode it is given is kept so a run can read it.
package com.umeng.analytics;

public class MobclickAgent {

    public enum PageMode {
        /** Activities are counted as pages by themselves. */
        AUTO,
        /** The app reports each page itself. */
        MANUAL
    }

    private static volatile PageMode pageMode = PageMode.AUTO;

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public static PageMode getPageCollectionMode() {
        return pageMode;
    }
}
