/*
 * Plain data holder for one product. It holds ids, name, description, image and thumbnail links,
 * production dates and region, shipping template, count and price, all as strings, plus lists of
 * Skus and Gallery entries. An instance can be created empty and filled through setters, or built
 * at once with the full constructor.
 */
package com.melvetor.pintuan.entity;

import java.util.List;

public class Goods {
	/**
	 * Every scalar field is a String, so buy_count, goods_number and goods_price need parsing
	 * before numeric use.
	 */
	private String buy_count;
	private String cat_id;
	private String goods_desc;
	private String goods_id;
	private String goods_name;
	private String image_url;
	private String priority;
	private String produce_end_date;
	private String produce_region;
	private String produce_start_date;
	private String shipping_template_id;
	/**
	 * Lists are stored and returned by reference, so changing the list returned by getSkus or
	 * getGallery changes this object's list.
	 */
	private List<Skus> skus;
	private String thumb_url;
	private List<Gallery> gallery;
	private String goods_number;
	private String goods_price;

	/**
	 * Leaves every field null until the setters run.
	 */
	public Goods() {
	}

	/**
	 * Parameters follow declaration order: skus comes between shipping_template_id and thumb_url,
	 * gallery comes after thumb_url, and goods_number and goods_price come last.
	 */
	public Goods(String buy_count, String cat_id, String goods_desc,
			String goods_id, String goods_name, String image_url,
			String priority, String produce_end_date, String produce_region,
			String produce_start_date, String shipping_template_id,
			List<Skus> skus, String thumb_url, List<Gallery> gallery,
			String goods_number, String goods_price) {
		super();
		this.buy_count = buy_count;
		this.cat_id = cat_id;
		this.goods_desc = goods_desc;
		this.goods_id = goods_id;
		this.goods_name = goods_name;
		this.image_url = image_url;
		this.priority = priority;
		this.produce_end_date = produce_end_date;
		this.produce_region = produce_region;
		this.produce_start_date = produce_start_date;
		this.shipping_template_id = shipping_template_id;
		this.skus = skus;
		this.thumb_url = thumb_url;
		this.gallery = gallery;
		this.goods_number = goods_number;
		this.goods_price = goods_price;
	}

	/**
	 * Accessors do no checking or copying; null passes straight through.
	 */
	public String getGoods_number() {
		return goods_number;
	}

	public void setGoods_number(String goods_number) {
		this.goods_number = goods_number;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public List<Gallery> getGallery() {
		return gallery;
	}

	public void setGallery(List<Gallery> gallery) {
		this.gallery = gallery;
	}

	public String getBuy_count() {
		return buy_count;
	}

	public void setBuy_count(String buy_count) {
		this.buy_count = buy_count;
	}

	public String getCat_id() {
		return cat_id;
	}

	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}

	public String getGoods_desc() {
		return goods_desc;
	}

	public void setGoods_desc(String goods_desc) {
		this.goods_desc = goods_desc;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public String getProduce_end_date() {
		return produce_end_date;
	}

	public void setProduce_end_date(String produce_end_date) {
		this.produce_end_date = produce_end_date;
	}

	public String getProduce_region() {
		return produce_region;
	}

	public void setProduce_region(String produce_region) {
		this.produce_region = produce_region;
	}

	public String getProduce_start_date() {
		return produce_start_date;
	}

	public void setProduce_start_date(String produce_start_date) {
		this.produce_start_date = produce_start_date;
	}

	public String getShipping_template_id() {
		return shipping_template_id;
	}

	public void setShipping_template_id(String shipping_template_id) {
		this.shipping_template_id = shipping_template_id;
	}

	public List<Skus> getSkus() {
		return skus;
	}

	public void setSkus(List<Skus> skus) {
		this.skus = skus;
	}

	public String getThumb_url() {
		return thumb_url;
	}

	public void setThumb_url(String thumb_url) {
		this.thumb_url = thumb_url;
	}

	/**
	 * Lists fourteen fields, from buy_count to gallery, and leaves out goods_number and
	 * goods_price; skus and gallery print through their lists' toString.
	 */
	@Override
	public String toString() {
		return "Goods [buy_count=" + buy_count + ", cat_id=" + cat_id
				+ ", goods_desc=" + goods_desc + ", goods_id=" + goods_id
				+ ", goods_name=" + goods_name + ", image_url=" + image_url
				+ ", priority=" + priority + ", produce_end_date="
				+ produce_end_date + ", produce_region=" + produce_region
				+ ", produce_start_date=" + produce_start_date
				+ ", shipping_template_id=" + shipping_template_id + ", skus="
				+ skus + ", thumb_url=" + thumb_url + ", gallery=" + gallery
				+ "]";
	}
}
