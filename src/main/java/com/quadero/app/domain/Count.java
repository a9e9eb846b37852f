package com.quadero.app.domain;

/**
 * 未读消息和未处理任务数. Carried by UnreadChangedEvent; no caller reads a field of it yet.
 */
public class Count {

}
