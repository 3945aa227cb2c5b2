/*
 * An order summary with order number, amount, status, payment flag, shipping fee, operation and
 * its goods lines.
 */
package com.example.gtj.model;

import java.util.List;

public class OrderData {
	public String order_id;
	public String order_sn;
	public String goods_amount;
	public String status;
	public String ispay;
	public String format_shipping_fee;
	public String operation;
	public List<OrderGoodsData> goods_info;

}
