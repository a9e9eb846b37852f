package com.quadero.app.domain;

/**
 * One entry of WorksGet.itemList (Gson). No caller reads a field of it.
 */
public class ItemList {

}
