/*
 * A plain holder of an ID and a key/value string pair; fields start as 0 and null, and setters
 * store values unchecked.
 */
package cn.gov.dordefen.model;

/**
 * 购物车中的一条记录（键值对）
 */
public class YFCatList {
	private int ID;
	private String key;
	private String value;

	public int getID() {
		return ID;
	}

	public void setID(int ID) {
		this.ID = ID;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
