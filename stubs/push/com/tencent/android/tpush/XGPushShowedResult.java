// Stand-in for the Tencent XG push SDK (not served): a notification that was shown, through XG's
// own channel (0).
package com.tencent.android.tpush;

public class XGPushShowedResult {
    private final String title;
    private final String customContent;

    XGPushShowedResult(String title, String customContent) {
        this.title = title;
        this.customContent = customContent;
    }

    public String getTitle() {
        return title;
    }

    public String getCustomContent() {
        return customContent;
    }

    public int getPushChannel() {
        return 0;
    }
}
