package com.quadero.app.data;

public enum StatusCategory {
    /**
     * publicTimeline and bulletinTimeline share one label, so the label cannot identify the
     * constant.
     */
    publicTimeline("公告"),friendsTimeline("关注"),hotsTimeline("热门"),bulletinTimeline("公告");
    private String mDisplayName;

    StatusCategory(String displayname) {
        this.mDisplayName = displayname;
    }

    public String getDisplayName() {
        return mDisplayName;
    }
}
