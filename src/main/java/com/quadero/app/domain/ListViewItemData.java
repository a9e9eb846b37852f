package com.quadero.app.domain;

/**
 * Base of the list row models (CatData, CategoryData). It holds no data of its own.
 */
public class ListViewItemData {

}
