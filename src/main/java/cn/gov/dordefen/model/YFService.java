/*
 * Holds one service item as a mutable bean: each setter stores its argument unchecked and each
 * getter returns the last value set, with strings null and numbers 0 until set.
 */
package cn.gov.dordefen.model;

/**
 * 服务项目
 */
public class YFService {
	private int ID;
	private String name;
	private String size;
	private String color;
	/**
	 * Stored as float, so decimal prices are approximate; 0.1f, for example, is not exactly 0.1,
	 * and sums of prices can drift by small fractions.
	 */
	private float price;
	private String leibie;
	private float insured_rate;
	private int ordernumber;
	/**
	 * Not bounded here; zero or negative values are kept as given.
	 */
	private int count;
	private String images;
	private String jumpurl;

	public int getID() {
		return ID;
	}

	public void setID(int ID) {
		this.ID = ID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public String getLeibie() {
		return leibie;
	}

	public void setLeibie(String leibie) {
		this.leibie = leibie;
	}

	public float getInsured_rate() {
		return insured_rate;
	}

	public void setInsured_rate(float insured_rate) {
		this.insured_rate = insured_rate;
	}

	public int getOrdernumber() {
		return ordernumber;
	}

	public void setOrdernumber(int ordernumber) {
		this.ordernumber = ordernumber;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public String getJumpurl() {
		return jumpurl;
	}

	public void setJumpurl(String jumpurl) {
		this.jumpurl = jumpurl;
	}
}
