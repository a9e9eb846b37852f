package com.quadero.app.domain;

/**
 * One image of WorksGet.worksImageList, parsed by Gson from the key imagePath.
 */
public class WorksImageList {

	private String imagePath;

	public String getImagePath() {
		return imagePath;
	}

}
