/*
 * A shipping option. isSelect starts as false, so no option begins selected.
 */
package com.example.gtj.model;

public class ShippingData {
	public String shipping_name;
	public String shipping_id;
	public String format_shipping_fee;
	public String shipping_code;
	public boolean isSelect = false;
}
