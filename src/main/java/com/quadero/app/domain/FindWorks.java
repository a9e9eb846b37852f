package com.quadero.app.domain;

/**
 * One work of works/findWorks (Gson). auditingState is 1, 2 or 3; the cover size is in pixels and
 * 0 when unknown.
 */
public class FindWorks {

	private long worksId;
	private String coverImagePath;
	private int coverImageWidth;
	private int coverImageHeight;
	private int auditingState;
	private String auditingStateText;
	private int goodCount;

	public long getWorksId() {
		return worksId;
	}

	public String getCoverImagePath() {
		return coverImagePath;
	}

	public int getCoverImageWidth() {
		return coverImageWidth;
	}

	public int getCoverImageHeight() {
		return coverImageHeight;
	}

	public int getAuditingState() {
		return auditingState;
	}

	public String getAuditingStateText() {
		return auditingStateText;
	}

	public int getGoodCount() {
		return goodCount;
	}

}
