package com.renrilia.bean;

/**
 * The VIP products the store offers (reply key "vipProduts").
 */
public class VipInfo {
	private ImagesInfo[] products;

	public ImagesInfo[] getProducts() {
		return products;
	}

	public void setProducts(ImagesInfo[] products) {
		this.products = products;
	}
}
