// Stands in for the shop server's acts of a logged-in user: cart, orders, comments, addresses,
// member centre and agent statistics.
package com.example.shopserver;

import com.example.shopserver.Shop.Addr;
import com.example.shopserver.Shop.Goods;
import com.example.shopserver.Shop.Item;
import com.example.shopserver.Shop.Order;
import com.example.shopserver.Shop.Row;
import com.example.shopserver.Shop.User;
import com.example.shopserver.Shop.Val;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.ToDoubleFunction;
import java.util.stream.Collectors;

import static com.example.shopserver.Shop.m;
import static com.example.shopserver.Shop.money;

class Acts {
	static final List<String> GOING = List.of("待付款", "待发货", "已发货"), DONE = List.of("待评价", "已完成", "已取消"),
			BY_TYPE = List.of("待付款", "待发货", "已发货", "待评价");

	static String userAct(Shop s, String act, User u, Map<String, String> p, Map<String, byte[]> files) {
		long now = System.currentTimeMillis() / 1000;
		switch (act) {
		case "add_cart": {
			Goods g = s.goods.get(p.get("goods_id"));
			if (g == null) {
				return s.no("商品不存在");
			}
			List<Val> vs = Shop.vals(g, p.get("goods_attr_id"));
			if (vs == null || vs.size() != g.attrs.size()) {
				return s.no("请选择商品属性");
			}
			int n = Shop.num(p.getOrDefault("goods_number", ""), 0);
			if (n < 1) {
				return s.no("请选择购买数量");
			}
			Row r = s.cart.stream().filter(x -> x.uid.equals(u.uid) && x.goods.equals(g.id) && x.vals.equals(vs)).findFirst().orElse(null);
			if (n + (r == null ? 0 : r.num) > Shop.stock(g, vs)) {
				return s.no("库存不足");
			}
			if (r == null) {
				r = new Row();
				r.rec = s.next();
				r.uid = u.uid;
				r.goods = g.id;
				r.vals = vs;
				s.cart.add(r);
			}
			r.num += n;
			return s.ok(m("rec_id", r.rec, "cart_num", "" + s.cartNum(u)));
		}
		case "my_cart":
			return s.ok(s.cart.stream().filter(r -> r.uid.equals(u.uid)).map(r -> {
				Goods g = s.goods.get(r.goods);
				double unit = unit(u, g, r.vals);
				return m("rec_id", r.rec, "goods_id", g.id, "goods_name", g.name, "goods_attr", s.attrText(g, r.vals), "goods_price", money(unit),
						"goods_number", "" + r.num, "all_price", money(unit * r.num), "goods_thumb", Shop.IMG + g.pics.get(0), "is_on_shipping", g.free ? "1" : "0",
						"cart_num", "" + s.cartNum(u));
			}).collect(Collectors.toList()));
		case "update_cart": {
			List<Row> rows = rows(s, u, p.get("rec_id"));
			int n = Shop.num(p.getOrDefault("goods_number", ""), 0);
			if (rows == null || rows.size() != 1) {
				return s.no("购物车中没有该商品");
			}
			if (n < 1) {
				return s.no("数量不能小于1");
			}
			if (n > Shop.stock(s.goods.get(rows.get(0).goods), rows.get(0).vals)) {
				return s.no("库存不足");
			}
			rows.get(0).num = n;
			return s.ok(m("cart_num", "" + s.cartNum(u)));
		}
		case "del_mycart": {
			List<Row> rows = rows(s, u, p.get("rec_id"));
			if (rows == null) {
				return s.no("购物车中没有该商品");
			}
			s.cart.removeAll(rows);
			return s.ok(m("cart_num", "" + s.cartNum(u)));
		}
		case "settlement": {
			List<Row> rows = rows(s, u, p.get("rec_id"));
			if (rows == null) {
				return s.no("请选择商品");
			}
			Addr a = s.addrs.stream().filter(x -> x.uid.equals(u.uid)).min(Comparator.comparing(x -> !x.first)).orElse(new Addr());
			boolean free = rows.stream().allMatch(r -> s.goods.get(r.goods).free);
			Map<String, Object> d = addrRow(a);
			d.put("all_price", money(rows.stream().mapToDouble(r -> unit(u, s.goods.get(r.goods), r.vals) * r.num).sum()));
			d.put("goods_info", rows.stream().map(r -> {
				Goods g = s.goods.get(r.goods);
				double unit = unit(u, g, r.vals);
				return m("goods_name", g.name, "goods_attr", s.attrText(g, r.vals), "goods_number", "" + r.num, "goods_price", money(unit),
						"goods_all_price", money(unit * r.num), "goods_pic", Shop.IMG + g.pics.get(0));
			}).collect(Collectors.toList()));
			d.put("shipping", s.seed.shipping.stream().map(x -> m("shipping_id", x.get("shipping_id"), "shipping_name", x.get("shipping_name"),
					"format_shipping_fee", money(free ? 0 : ((Number) x.get("fee")).doubleValue()), "shipping_code", x.get("shipping_code"))).collect(Collectors.toList()));
			return s.ok(d);
		}
		case "add_order": {
			List<Row> rows = rows(s, u, p.get("rec_id"));
			Addr a = s.addrs.stream().filter(x -> x.uid.equals(u.uid) && x.id.equals(p.get("address_id"))).findFirst().orElse(null);
			Map<String, Object> ship = s.seed.shipping.stream().filter(x -> x.get("shipping_id").equals(p.get("shipping"))).findFirst().orElse(null);
			if (rows == null) {
				return s.no("购物车中没有这些商品");
			}
			if (a == null || ship == null) {
				return s.no(a == null ? "请选择收货地址" : "请选择配送方式");
			}
			for (Row r : rows) {
				if (r.num > Shop.stock(s.goods.get(r.goods), r.vals)) {
					return s.no(s.goods.get(r.goods).name + " 库存不足");
				}
			}
			Order o = s.newOrder(u, now, s.gson.fromJson(s.gson.toJson(a), Addr.class), ship);
			o.fee = rows.stream().allMatch(r -> s.goods.get(r.goods).free) ? 0 : ((Number) ship.get("fee")).doubleValue();
			for (Row r : rows) {
				Goods g = s.goods.get(r.goods);
				o.items.add(s.item(u, g, r.vals, r.num));
				take(g, r.vals, r.num);
			}
			s.cart.removeAll(rows);
			return s.ok(m("order_id", o.id, "order_sn", o.sn, "cart_num", "" + s.cartNum(u)));
		}
		case "my_order":
		case "serach_order": {
			String type = p.getOrDefault("type", "1");
			List<String> st = act.equals("my_order") ? (type.equals("2") ? DONE : GOING) : List.of(BY_TYPE.get(Math.max(0, Math.min(3, Shop.num(type, 1) - 1))));
			List<Map<String, Object>> r = new ArrayList<>();
			for (Order o : s.orders.values()) {
				if (o.uid.equals(u.uid) && st.contains(o.status)) {
					r.add(0, m("order_id", o.id, "order_sn", o.sn, "goods_amount", money(amount(o)), "status", o.status, "ispay", "1",
							"format_shipping_fee", money(o.fee), "operation", "", "goods_info", items(o)));
				}
			}
			return s.ok(r);
		}
		case "order_info": {
			Order o = order(s, u, p.get("orderid"));
			if (o == null) {
				return s.no("订单不存在");
			}
			Map<String, Object> d = m("order_sn", o.sn, "add_time", time(o.time, "yyyy-MM-dd HH:mm:ss"), "status", o.status, "operation", "",
					"shipping_name", o.shipping, "format_shipping_fee", money(o.fee), "invoice_no", o.invoice);
			d.putAll(addrRow(o.addr));
			d.put("goods_info", items(o));
			return s.ok(d);
		}
		case "cancel_order":
		case "confirm_order":
		case "updateorder":
		case "delete_order": {
			Order o = order(s, u, p.get("order_id"));
			String from = act.equals("confirm_order") ? "已发货" : "待付款";
			if (act.equals("delete_order") ? o == null || !(o.status.equals("已取消") || o.status.equals("已完成")) : o == null || !o.status.equals(from)) {
				return s.no(o == null ? "订单不存在" : "订单当前状态为" + o.status + "，不能操作");
			}
			switch (act) {
			case "cancel_order":
				o.status = "已取消";
				o.items.forEach(it -> take(s.goods.get(it.goods), it.vals, -it.num));
				break;
			case "confirm_order":
				o.status = "待评价";
				break;
			case "updateorder":
				o.status = "待发货";
				break;
			default:
				s.orders.remove(o.id);
			}
			return s.ok(m("order_id", o.id, "status", o.status));
		}
		case "insertcomment": {
			Order o = order(s, u, p.get("orderid"));
			Item it = o == null ? null : o.items.stream().filter(x -> x.rec.equals(p.get("goods_rec_id"))).findFirst().orElse(null);
			if (it == null || !o.status.equals("待评价") || it.commented) {
				return s.no(it == null ? "订单中没有该商品" : "该商品不能评价");
			}
			if (p.getOrDefault("comment", "").isBlank()) {
				return s.no("请填写评价内容");
			}
			List<String> pics = new ArrayList<>();
			for (int i = 1; files.containsKey("com_pic" + i); i++) {
				String name = "c" + s.next() + ".jpg";
				s.uploads.put("/images/upload/commentpic/" + name, files.get("com_pic" + i));
				pics.add(name);
			}
			s.comment(u, it, p.get("comment"), now, pics);
			if (o.items.stream().allMatch(x -> x.commented)) {
				o.status = "已完成";
			}
			return s.ok(m());
		}
		case "sh_address":
			return s.ok(s.addrs.stream().filter(a -> a.uid.equals(u.uid)).map(Acts::addrRow).collect(Collectors.toList()));
		case "edit_sh_address": {
			String id = p.getOrDefault("address_id", "");
			Addr a = id.isEmpty() ? new Addr() : s.addrs.stream().filter(x -> x.uid.equals(u.uid) && x.id.equals(id)).findFirst().orElse(null);
			if (a == null) {
				return s.no("地址不存在");
			}
			if (id.isEmpty()) {
				a.id = s.next();
				a.uid = u.uid;
				a.first = s.addrs.stream().noneMatch(x -> x.uid.equals(u.uid));
				s.addrs.add(a);
			}
			a.prov = s.seed.regions.getOrDefault(p.get("provices"), p.get("provices"));
			a.city = s.seed.regions.getOrDefault(p.get("city"), p.get("city"));
			a.dist = s.seed.regions.getOrDefault(p.get("district"), p.get("district"));
			a.consignee = p.get("consignee");
			a.address = p.get("address");
			a.mobile = p.get("mobile");
			a.zipcode = p.get("zipcode");
			return s.ok(m("address_id", a.id));
		}
		case "check_shaddress":
		case "del_shaddress": {
			List<Addr> mine = s.addrs.stream().filter(x -> x.uid.equals(u.uid)).collect(Collectors.toList());
			Addr a = mine.stream().filter(x -> x.id.equals(p.get("address_id"))).findFirst().orElse(null);
			if (a == null) {
				return s.no("地址不存在");
			}
			if (act.equals("check_shaddress")) {
				mine.forEach(x -> x.first = x == a);
			} else {
				s.addrs.remove(a);
				mine.remove(a);
				if (a.first && !mine.isEmpty()) {
					mine.get(0).first = true;
				}
			}
			return s.ok(m());
		}
		case "usercenter":
			return s.ok(vip(s, u));
		case "update_img": {
			byte[] img = files.get("user_img");
			if (img == null || img.length == 0) {
				return s.no("请选择头像");
			}
			String path = "/images/upload/avatar/" + u.uid + "_" + s.next() + ".jpg";
			s.uploads.put(path, img);
			u.pic = Shop.HOST + path;
			return s.ok(vip(s, u));
		}
		case "update_password":
			if (!u.pwd.equalsIgnoreCase(p.getOrDefault("oldpassword", ""))) {
				return s.no("原密码错误");
			}
			if (p.getOrDefault("newpassword", "").isEmpty()) {
				return s.no("请输入新密码");
			}
			u.pwd = p.get("newpassword");
			return s.ok(m());
		case "agent_one":
			return agent(s, u, p);
		case "jiesuan":
			return s.ok(s.seed.jiesuan.getOrDefault(u.uid, List.of()));
		default:
			return s.no("未知请求");
		}
	}

	static double unit(User u, Goods g, List<Val> vs) {
		return Shop.byGrade(u, Shop.price(g.shop, vs), Shop.price(g.one, vs), Shop.price(g.two, vs));
	}

	/** The user's cart rows named by the comma-joined rec ids; null when one is missing or none is named. */
	static List<Row> rows(Shop s, User u, String ids) {
		List<Row> r = new ArrayList<>();
		for (String id : (ids == null ? "" : ids).split(",")) {
			Row row = s.cart.stream().filter(x -> x.uid.equals(u.uid) && x.rec.equals(id.trim())).findFirst().orElse(null);
			if (row == null) {
				return null;
			}
			r.add(row);
		}
		return r;
	}

	static void take(Goods g, List<Val> vs, int n) {
		g.stock -= n;
		g.sales += n;
		vs.forEach(v -> v.stock -= n);
	}

	static Order order(Shop s, User u, String id) {
		Order o = s.orders.get(id);
		return o != null && o.uid.equals(u.uid) ? o : null;
	}

	static double amount(Order o) {
		return o.items.stream().mapToDouble(it -> it.price * it.num).sum();
	}

	static List<Map<String, Object>> items(Order o) {
		return o.items.stream().map(it -> m("goods_id", it.goods, "goods_name", it.name, "goods_price", money(it.price), "goods_img", it.img,
				"goods_number", "" + it.num, "goods_attr", it.attr, "is_comment", it.commented ? "1" : "0", "goods_rec_id", it.rec)).collect(Collectors.toList());
	}

	static Map<String, Object> addrRow(Addr a) {
		return m("address_id", a.id == null ? "" : a.id, "provices", a.prov, "city", a.city, "district", a.dist, "address", a.address,
				"consignee", a.consignee, "mobile", a.mobile, "zipcode", a.zipcode, "is_first", a.first ? "1" : "0");
	}

	static String time(long t, String pattern) {
		return DateTimeFormatter.ofPattern(pattern).format(java.time.Instant.ofEpochSecond(t).atZone(ZoneId.systemDefault()));
	}

	static String pic(User u) {
		return u.pic == null ? Shop.IMG + "u.png" : u.pic;
	}

	static Map<String, Object> vip(Shop s, User u) {
		long[] c = new long[4];
		s.orders.values().stream().filter(o -> o.uid.equals(u.uid) && BY_TYPE.contains(o.status)).forEach(o -> c[BY_TYPE.indexOf(o.status)]++);
		return m("user_pic", pic(u), "realname", u.realname, "pay_points", "" + u.points, "grades", u.grades, "service_code", u.code,
				"grade", u.grades.equals("1") ? "一级代理" : u.grades.equals("2") ? "二级代理" : "普通会员",
				"orderpay_count", "" + c[0], "orderfahuo_count", "" + c[1], "ordershuo_count", "" + c[2], "orderwanc_count", "" + c[3]);
	}

	static List<User> under(Shop s, User a, String grades) {
		return s.users.values().stream().filter(x -> a.uid.equals(x.parent) && x.grades.equals(grades)).collect(Collectors.toList());
	}

	/** Paid orders of the users placed in [from, to): {sales, profit, order count}. */
	static double[] sum(Shop s, List<User> us, long from, long to, ToDoubleFunction<Item> profit) {
		double[] r = new double[3];
		for (Order o : s.orders.values()) {
			if (Shop.PAID.contains(o.status) && o.time >= from && o.time < to && us.stream().anyMatch(x -> x.uid.equals(o.uid))) {
				r[0] += amount(o);
				r[1] += o.items.stream().mapToDouble(profit).sum();
				r[2]++;
			}
		}
		return r;
	}

	static String agent(Shop s, User a, Map<String, String> p) {
		if (a.grades.equals("0")) {
			return s.no("您还不是代理");
		}
		LocalDate first = LocalDate.of(Shop.num(p.getOrDefault("year", ""), LocalDate.now().getYear()),
				Math.max(1, Math.min(12, Shop.num(p.getOrDefault("month", ""), LocalDate.now().getMonthValue()))), 1);
		long from = first.atStartOfDay(ZoneId.systemDefault()).toEpochSecond(), to = first.plusMonths(1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond(),
				prev = first.minusMonths(1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
		double settled = s.seed.jiesuan.getOrDefault(a.uid, List.of()).stream().mapToDouble(x -> Double.parseDouble(x.get("money"))).sum();
		List<User> cs = under(s, a, "0");
		Map<String, Object> d = m("agent", a.grades, "customerid", a.code, "realname", a.realname, "user_pic", pic(a));
		if (a.grades.equals("1")) {
			List<User> l2 = under(s, a, "2"), via = l2.stream().flatMap(b -> under(s, b, "0").stream()).collect(Collectors.toList());
			ToDoubleFunction<Item> pd = it -> (it.price - it.one) * it.num, pv = it -> (it.two - it.one) * it.num;
			double[] dc = sum(s, cs, from, to, pd), dp = sum(s, cs, prev, from, pd), da = sum(s, cs, Long.MIN_VALUE, Long.MAX_VALUE, pd),
					vc = sum(s, via, from, to, pv), vp = sum(s, via, prev, from, pv), va = sum(s, via, Long.MIN_VALUE, Long.MAX_VALUE, pv);
			double open = Math.max(0, da[1] + va[1] - settled);
			d.putAll(m("grade_count", "" + l2.size(), "user_count1", "" + via.size(), "ordercj_count1", "" + (int) vc[2], "grade_order_amount1", money(vp[0]),
					"grade_order_amount2", money(vc[0]), "grade_one_total", money(vc[1]), "grade_user_count", "" + cs.size(), "order_count1", "" + (int) dc[2],
					"order_amount1", money(dp[0]), "order_amount2", money(dc[0]), "order_amountlr", money(dc[1]), "all_order_amount1", money(da[0]),
					"all_xiaoshou", money(da[0] + va[0]), "all_lirun", money(da[1] + va[1]), "allamount2", money(open), "is_jiesuan", open == 0 ? "1" : "0"));
			for (int i = 0; i < l2.size(); i++) {
				User b = l2.get(i);
				d.put("" + i, m("grade_userid", b.uid, "grade_realname", b.realname, "grade_customerid", b.code, "grade_user_pic", pic(b),
						"num", "" + under(s, b, "0").size()));
			}
			return s.ok(d);
		}
		ToDoubleFunction<Item> pb = it -> (it.price - it.two) * it.num;
		double[] c = sum(s, cs, from, to, pb), pr = sum(s, cs, prev, from, pb), all = sum(s, cs, Long.MIN_VALUE, Long.MAX_VALUE, pb);
		double open = Math.max(0, all[1] - settled);
		d.putAll(m("agent_two_count1", "" + cs.size(), "agenttwo_order_amount1", money(pr[0]), "agenttwo_order_amount2", money(c[0]),
				"gradetwo_order_amount2", money(c[0]), "grade_two_total", money(c[1]), "agent_two_ordercount1", "" + (int) c[2],
				"agenttwo_all_order_amount1", money(all[0]), "agenttwo_all_order_amountlr1", money(all[1]), "allamount2", money(open), "is_jiesuan", open == 0 ? "1" : "0"));
		int i = 0;
		List<Order> os = new ArrayList<>(s.orders.values());
		os.sort(Comparator.comparingLong((Order o) -> o.time).reversed());
		for (Order o : os) {
			User buyer = s.users.get(o.uid);
			if (Shop.PAID.contains(o.status) && o.time >= from && o.time < to && cs.contains(buyer)) {
				for (Item it : o.items) {
					d.put("" + i++, m("add_time", "" + o.time, "goods_name", it.name, "goods_attr", it.attr, "username", buyer.realname,
							"goods_id", it.goods, "goods_img", it.img, "order_id", o.id));
				}
			}
		}
		return s.ok(d);
	}
}
