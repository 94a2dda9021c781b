package com.example.lctx.widget;

/**
 * A scenic spot of api/iview. The image path is kept as the PoiEntity image name, so the map
 * finds the cached picture under it.
 */
public class NearViewEntity extends PoiEntity {
	private String address;
	private String type;
	/**
	 * Prices are kept as the reply's text.
	 */
	private String tradeprice;
	private String carprice;
	private String userprice;
	private String leaves;

	/**
	 * There is no field of its own: image is PoiEntity's image name, so setImage also sets the key
	 * MapViewActivity looks up.
	 */
	public String getImage() {
		return getImagename();
	}
	public void setImage(String image) {
		setImagename(image);
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getTradeprice() {
		return tradeprice;
	}
	public void setTradeprice(String tradeprice) {
		this.tradeprice = tradeprice;
	}
	public String getCarprice() {
		return carprice;
	}
	public void setCarprice(String carprice) {
		this.carprice = carprice;
	}
	public String getUserprice() {
		return userprice;
	}
	public void setUserprice(String userprice) {
		this.userprice = userprice;
	}
	public String getLeaves() {
		return leaves;
	}
	public void setLeaves(String leaves) {
		this.leaves = leaves;
	}
}
