/*
 * Four reporting periods, each holding a fixed Chinese label that getDisplayName returns
 * unchanged.
 */
package com.quadero.app.data;

public enum Range {
    Annual("年度"), SemiAnnual("半年度"),Seasonal("季度"),Monthly("月度");
    private String mDisplayName;

    Range(String displayname) {
        this.mDisplayName = displayname;
    }

    public String getDisplayName() {
        return mDisplayName;
    }
}
