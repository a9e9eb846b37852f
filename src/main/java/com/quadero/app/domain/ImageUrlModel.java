package com.quadero.app.domain;

import java.io.Serializable;

/**
 * One works image of an order (FindPendingOrder.worksImages), parsed by Gson: the full image
 * (normalImage) and its thumbnail (shrinkImage).
 */
public class ImageUrlModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String normalImage;
	private String shrinkImage;

	public String getNormalImage() {
		return normalImage;
	}

	public String getShrinkImage() {
		return shrinkImage;
	}

}
