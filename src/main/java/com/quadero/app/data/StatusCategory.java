package com.quadero.app.data;

public enum StatusCategory {
    /**
     * Each category has its own label, so the tabs can be told apart.
     */
    publicTimeline("公共"),friendsTimeline("关注"),hotsTimeline("热门"),bulletinTimeline("公告");
    private String mDisplayName;

    StatusCategory(String displayname) {
        this.mDisplayName = displayname;
    }

    public String getDisplayName() {
        return mDisplayName;
    }
}
