/*
 * Carries a point of interest (id, name, door price, province id, image name and x/y coordinates)
 * and can be passed between Android components as a Parcelable. writeToParcel and CREATOR must
 * write and read the fields in the same order, since a Parcel holds values by position with no
 * names.
 */
package com.example.lctx.widget;

import android.os.Parcel;
import android.os.Parcelable;

public class PoiEntity implements Parcelable{
	private String id;
	private String name;
	private String doorprice;
	private String provinceid;
	private String imagename;
	private double x;
	private double y;

	public String getImagename() {
		return imagename;
	}
	public void setImagename(String imagename) {
		this.imagename = imagename;
	}
	public double getX() {
		return x;
	}
	public void setX(double x) {
		this.x = x;
	}
	public double getY() {
		return y;
	}
	public void setY(double y) {
		this.y = y;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getProvinceid() {
		return provinceid;
	}
	public void setProvinceid(String provinceid) {
		this.provinceid = provinceid;
	}
	public String getDoorprice() {
		return doorprice;
	}
	public void setDoorprice(String doorprice) {
		this.doorprice = doorprice;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order is id, name, doorprice, x, y, provinceid, imagename; createFromParcel reads in
		// exactly this sequence, so adding or moving a field means changing both.
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(doorprice);
		dest.writeDouble(x);
		dest.writeDouble(y);
		dest.writeString(provinceid);
		dest.writeString(imagename);
	}
	/**
	 * Parcelable needs this public static field named CREATOR to rebuild instances.
	 */
	public static final Creator<PoiEntity> CREATOR=new Creator<PoiEntity>(){

		@Override
		public PoiEntity createFromParcel(Parcel source) {
			PoiEntity entity=new PoiEntity();
			entity.setId(source.readString());
			entity.setName(source.readString());
			entity.setDoorprice(source.readString());
			entity.setX(source.readDouble());
			entity.setY(source.readDouble());
			entity.setProvinceid(source.readString());
			entity.setImagename(source.readString());
			return entity;
		}

		@Override
		public PoiEntity[] newArray(int size) {
			return new PoiEntity[size];
		}
		
	};
	@Override
	public String toString() {
		// Gives the literal prefix followed by the name, e.g. "nameLake" for a name of "Lake".
		return "name"+name;
	}

}
