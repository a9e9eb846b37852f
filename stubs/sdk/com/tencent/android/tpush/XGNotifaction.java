/* Stand-in for the Tencent XG push SDK, which no registry serves: a notification's title, content and custom content. */
package com.tencent.android.tpush;

public class XGNotifaction {

    private final String title;
    private final String content;
    private final String customContent;

    public XGNotifaction(String title, String content, String customContent) {
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCustomContent() {
        return customContent;
    }

    /** The real SDK shows the notification here; the stand-in has no push service to show it for. */
    public void doNotify() {
    }
}
