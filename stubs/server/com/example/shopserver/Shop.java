// Stands in for the shop server's data and acts (catalogue, users, carts, orders, agents); every
// reply is computed from this state and the request.
package com.example.shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;

class Shop {
	static final String HOST = "http://www.shop.example", IMG = HOST + "/images/";
	static final int PAGE = 6;
	static final List<String> PAID = List.of("待发货", "已发货", "待评价", "已完成");

	static class Cat { String id, parent, name, pic; }
	static class Val { String id, value; double price; int stock; }
	static class Attr { String id, name; List<Val> values = new ArrayList<>(); }
	static class Goods { String id, cat, name, text; double shop, one, two; int stock, sales, integral; boolean free; List<String> pics = new ArrayList<>(), qq = new ArrayList<>(); List<Attr> attrs = new ArrayList<>(); }
	static class User { String uid, phone, pwd, grades, realname, code, parent, pic; int points; List<String> favs = new ArrayList<>(); }
	static class Addr { String id, uid, prov, city, dist, address, consignee, mobile, zipcode; boolean first; }
	static class Row { String rec, uid, goods; List<Val> vals; int num; }
	static class Item { String rec, goods, name, attr, img; double price, one, two; int num; boolean commented; List<Val> vals; }
	static class Order { String id, sn, uid, status, shipping, invoice = ""; double fee; long time; Addr addr; List<Item> items = new ArrayList<>(); }
	static class Comment { String goods, uid, attr, content, time; int num; List<String> pics = new ArrayList<>(); }
	static class SeedOrder { String uid, status; int months_ago; List<SeedItem> items; }
	static class SeedItem { String goods, attrs, comment; int num; }

	static class Seed {
		List<Cat> cats; List<Goods> goods; List<Map<String, String>> banners, help; List<String> recommend, share;
		String about, weixin, version, version_url; List<Map<String, Object>> shipping; List<User> users; List<Addr> addresses;
		List<SeedOrder> orders; List<Comment> comments; Map<String, List<Map<String, String>>> jiesuan; Map<String, String> regions;
	}

	final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	final Seed seed;
	final Map<String, Goods> goods = new LinkedHashMap<>();
	final Map<String, User> users = new LinkedHashMap<>();
	final Map<String, Order> orders = new LinkedHashMap<>();
	final List<Addr> addrs = new ArrayList<>();
	final List<Row> cart = new ArrayList<>();
	final List<Comment> comments = new ArrayList<>();
	final List<String[]> feedback = new ArrayList<>();
	final Map<String, String> sent = new HashMap<>();
	final Map<String, byte[]> uploads = new HashMap<>();
	final Random random = new Random();
	int seq = 1000;

	Shop() {
		seed = gson.fromJson(new InputStreamReader(Shop.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8), Seed.class);
		seed.goods.forEach(g -> goods.put(g.id, g));
		seed.users.forEach(u -> users.put(u.uid, u));
		addrs.addAll(seed.addresses);
		comments.addAll(seed.comments);
		for (SeedOrder so : seed.orders) {
			User u = users.get(so.uid);
			LocalDate d = LocalDate.now().withDayOfMonth(1).minusMonths(so.months_ago).plusDays(1);
			Order o = newOrder(u, d.atTime(10, 0).atZone(ZoneId.systemDefault()).toEpochSecond(),
					gson.fromJson(gson.toJson(addrs.stream().filter(a -> a.uid.equals(u.uid)).findFirst().get()), Addr.class), seed.shipping.get(0));
			o.status = so.status;
			for (SeedItem si : so.items) {
				Goods g = goods.get(si.goods);
				Item it = item(u, g, vals(g, si.attrs), si.num);
				o.items.add(it);
				if (si.comment != null) {
					comment(u, it, si.comment, o.time, List.of());
				}
			}
			o.fee = o.items.stream().allMatch(i -> goods.get(i.goods).free) ? 0 : ((Number) seed.shipping.get(0).get("fee")).doubleValue();
		}
	}

	String next() {
		return "" + (++seq);
	}

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> r = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			r.put((String) kv[i], kv[i + 1]);
		}
		return r;
	}

	static String money(double d) {
		return String.format("%.2f", d);
	}

	static <T> List<T> page(List<T> all, String page) {
		int p = Math.max(1, num(page, 1));
		return all.subList(Math.min(all.size(), (p - 1) * PAGE), Math.min(all.size(), p * PAGE));
	}

	static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	String ok(Object data) {
		return gson.toJson(m("status", 1, "message", "ok", "data", data));
	}

	String no(String msg) {
		return gson.toJson(m("status", 0, "message", msg, "data", m("msg", msg)));
	}

	String act(String act, Map<String, String> p, Map<String, byte[]> files) {
		User u = users.get(p.getOrDefault("uid", ""));
		switch (act) {
		case "banner":
			return ok(seed.banners.stream().map(b -> m("ad_code", IMG + b.get("ad_code"), "ad_name", b.get("ad_name"))).collect(Collectors.toList()));
		case "getindex_type":
			return ok(seed.recommend.stream().map(id -> catRow(cat(id))).collect(Collectors.toList()));
		case "index_newgoods": {
			List<Goods> all = new ArrayList<>(goods.values());
			Collections.reverse(all);
			return ok(page(all, p.get("page")).stream().map(g -> m("goods_id", g.id, "goods_name", g.name, "shop_price", money(g.shop), "goods_thumb", IMG + g.pics.get(0))).collect(Collectors.toList()));
		}
		case "goods_share":
			return ok(seed.share.stream().map(id -> goodsRow(goods.get(id), u)).collect(Collectors.toList()));
		case "category_type_one":
			return ok(seed.cats.stream().filter(c -> c.parent.equals("0")).map(this::catRow).collect(Collectors.toList()));
		case "category_type_two":
			return ok(page(seed.cats.stream().filter(c -> c.parent.equals(p.get("cat_id"))).map(this::catRow).collect(Collectors.toList()), p.get("page")));
		case "goods_list":
		case "search_goods":
			return ok(goodsList(p, u));
		case "goods_info":
			return goodsInfo(p, u);
		case "goods_comment": {
			List<Map<String, Object>> r = new ArrayList<>();
			for (int i = comments.size() - 1; i >= 0; i--) {
				Comment c = comments.get(i);
				if (c.goods.equals(p.get("goods_id"))) {
					User cu = users.get(c.uid);
					r.add(m("user_pic", cu.pic == null ? IMG + "u.png" : cu.pic, "user_name", cu.realname, "add_time", c.time, "content", c.content, "goods_attr", c.attr,
							"goods_number", "" + c.num, "com_pic", c.pics.stream().map(f -> m("com_pic", f)).collect(Collectors.toList())));
				}
			}
			return ok(page(r, p.get("page")));
		}
		case "collectgoods": {
			Goods g = goods.get(p.get("goods_id"));
			if (u == null || g == null) {
				return no(u == null ? "请先登录" : "商品不存在");
			}
			boolean on = !u.favs.remove(g.id);
			if (on) {
				u.favs.add(g.id);
			}
			return gson.toJson(m("status", on ? 1 : 0, "message", on ? "收藏成功" : "已取消收藏", "data", m()));
		}
		case "collect": {
			if (u == null) {
				return ok(List.of());
			}
			List<String> ids = new ArrayList<>(u.favs);
			Collections.reverse(ids);
			return ok(page(ids, p.get("page")).stream().map(goods::get).map(g -> m("goods_id", g.id, "rec_id", g.id, "goods_name", g.name,
					"goods_img", IMG + g.pics.get(0), "shop_price", money(g.shop), "col_num", "" + favCount(g))).collect(Collectors.toList()));
		}
		case "login": {
			User f = byPhone(p.get("phone"));
			if (f == null || !f.pwd.equalsIgnoreCase(p.getOrDefault("password", ""))) {
				return no("手机号或密码错误");
			}
			return ok(m("uid", f.uid, "grade", f.grades));
		}
		case "getmsg": {
			String phone = p.getOrDefault("phones", "");
			if (!phone.matches("\\d{11}")) {
				return no("请输入正确的手机号");
			}
			if ("1".equals(p.get("type")) && byPhone(phone) != null) {
				return no("该手机号已注册");
			}
			if ("2".equals(p.get("type")) && byPhone(phone) == null) {
				return no("该手机号未注册");
			}
			// The code goes out by SMS only; the act that uses it sends it back to be checked.
			sent.put(phone, String.format("%06d", random.nextInt(1000000)));
			return ok(m());
		}
		case "region": {
			String phone = p.getOrDefault("phone", "");
			User agent = users.values().stream().filter(a -> !a.grades.equals("0") && a.code.equals(p.get("serviceid"))).findFirst().orElse(null);
			if (!phone.matches("\\d{11}") || p.getOrDefault("password", "").isEmpty()) {
				return no("请输入手机号和密码");
			}
			if (byPhone(phone) != null) {
				return no("该手机号已注册");
			}
			if (agent == null) {
				return no("售后服务码不存在");
			}
			if (!p.getOrDefault("yanzma", "").equals(sent.get(phone))) {
				return no("请输入正确的验证码!");
			}
			sent.remove(phone);
			User n = new User();
			n.uid = next();
			n.phone = phone;
			n.pwd = p.get("password");
			n.grades = "0";
			n.realname = phone;
			n.code = agent.code;
			n.parent = agent.uid;
			users.put(n.uid, n);
			return ok(m("uid", n.uid, "grade", n.grades));
		}
		case "reset_password": {
			User f = byPhone(p.get("phone"));
			if (f == null) {
				return no("该手机号未注册");
			}
			if (sent.get(f.phone) == null) {
				return no("请先获取验证码");
			}
			if (!p.getOrDefault("yanzma", "").equals(sent.get(f.phone))) {
				return no("请输入正确的验证码!");
			}
			if (p.getOrDefault("newpassword", "").isEmpty()) {
				return no("请输入新密码");
			}
			sent.remove(f.phone);
			f.pwd = p.get("newpassword");
			return ok(m());
		}
		case "banben":
			return ok(m("banben", seed.version, "ban_url", seed.version_url));
		case "aboutus":
			return ok(m("content", seed.about));
		case "weixin":
			return ok(m("content", seed.weixin));
		case "helpcenter":
			return ok(seed.help);
		case "feedback":
			if (p.getOrDefault("contact", "").isEmpty() && p.getOrDefault("content", "").isEmpty()) {
				return no("联系方式不能为空");
			}
			feedback.add(new String[] { p.get("contact"), p.get("content") });
			return ok(m());
		}
		if (u == null) {
			return act.equals("sh_address") || act.equals("my_cart") || act.equals("my_order") || act.equals("serach_order") ? ok(List.of()) : no("请先登录");
		}
		return Acts.userAct(this, act, u, p, files);
	}

	Cat cat(String id) {
		return seed.cats.stream().filter(c -> c.id.equals(id)).findFirst().orElse(null);
	}

	Map<String, Object> catRow(Cat c) {
		return m("cat_id", c.id, "cat_name", c.name, "cat_pic", IMG + c.pic);
	}

	User byPhone(String phone) {
		return users.values().stream().filter(x -> x.phone.equals(phone)).findFirst().orElse(null);
	}

	long favCount(Goods g) {
		return users.values().stream().filter(x -> x.favs.contains(g.id)).count();
	}

	Map<String, Object> goodsRow(Goods g, User u) {
		return m("goods_id", g.id, "goods_name", g.name, "shop_price", money(g.shop), "sell_num", "" + g.sales, "goods_thumb", IMG + g.pics.get(0),
				"is_sc", u != null && u.favs.contains(g.id) ? "1" : "0");
	}

	List<Map<String, Object>> goodsList(Map<String, String> p, User u) {
		String cat = p.getOrDefault("cat_id", ""), kw = p.getOrDefault("keyword", "").trim();
		List<Goods> all = goods.values().stream().filter(g -> cat.isEmpty() || g.cat.equals(cat) || cat(g.cat).parent.equals(cat))
				.filter(g -> kw.isEmpty() || g.name.contains(kw) || cat(g.cat).name.contains(kw) || cat(cat(g.cat).parent).name.contains(kw)).collect(Collectors.toList());
		switch (p.getOrDefault("order_paixu", "0")) {
		case "1": all.sort(Comparator.comparingDouble(g -> g.shop)); break;
		case "3": all.sort(Comparator.comparingDouble((Goods g) -> g.shop).reversed()); break;
		case "2": all.sort(Comparator.comparingInt((Goods g) -> g.sales).reversed()); break;
		default:
		}
		return page(all, p.get("page")).stream().map(g -> goodsRow(g, u)).collect(Collectors.toList());
	}

	/** The chosen values (one per attribute, from ids split by "," or "|"), or null when not one per attribute. */
	static List<Val> vals(Goods g, String ids) {
		List<String> want = ids == null || ids.isBlank() ? List.of() : Arrays.asList(ids.split("[,|]"));
		List<Val> r = new ArrayList<>();
		for (Attr a : g.attrs) {
			a.values.stream().filter(v -> want.contains(v.id)).findFirst().ifPresent(r::add);
		}
		return r.size() == want.size() ? r : null;
	}

	static int stock(Goods g, List<Val> vs) {
		return vs.stream().mapToInt(v -> v.stock).reduce(g.stock, Math::min);
	}

	static double price(double base, List<Val> vs) {
		return base + vs.stream().mapToDouble(v -> v.price).sum();
	}

	String attrText(Goods g, List<Val> vs) {
		return g.attrs.stream().flatMap(a -> a.values.stream().filter(vs::contains).map(v -> a.name + ":" + v.value)).collect(Collectors.joining(" "));
	}

	static double byGrade(User u, double shop, double one, double two) {
		String gr = u == null ? "0" : u.grades;
		return gr.equals("1") ? one : gr.equals("2") ? two : shop;
	}

	int cartNum(User u) {
		return u == null ? 0 : (int) cart.stream().filter(r -> r.uid.equals(u.uid)).count();
	}

	String goodsInfo(Map<String, String> p, User u) {
		Goods g = goods.get(p.get("goods_id"));
		List<Val> vs = g == null ? null : vals(g, p.get("goods_attr_id"));
		if (vs == null) {
			return no("商品不存在");
		}
		List<Map<String, Object>> attrs = g.attrs.stream().map(a -> m("attr_id", a.id, "attr_name", a.name, "goods_attrlist", a.values.stream()
				.map(v -> m("goods_id", g.id, "attr_id", a.id, "attr_value", v.value, "attr_price", money(v.price), "goods_attr_id", v.id)).collect(Collectors.toList())))
				.collect(Collectors.toList());
		return ok(m("goods_id", g.id, "goods_name", g.name, "name", g.name, "shop_price", money(price(g.shop, vs)), "one_price", money(price(g.one, vs)),
				"two_price", money(price(g.two, vs)), "give_integral", "" + g.integral, "coll_num", "" + favCount(g), "sell_num", "" + g.sales,
				"is_on_shipping", g.free ? "1" : "0", "stock_num", "" + stock(g, vs), "is_collect_goods", u != null && u.favs.contains(g.id) ? "1" : "0",
				"goods_content", g.text == null ? "" : g.text, "goods_content_url", HOST + "/goods_content.php?goods_id=" + g.id, "cart_num", "" + cartNum(u),
				"goods_img", g.pics.stream().map(x -> m("goods_img", IMG + x)).collect(Collectors.toList()), "goods_arrt", attrs, "qq", g.qq));
	}

	byte[] contentPage(String id) {
		Goods g = goods.get(id);
		if (g == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>" + g.name + "</h3>" + (g.text == null ? "" : g.text));
		g.pics.forEach(x -> sb.append("<p><img style=\"width:100%\" src=\"").append(IMG).append(x).append("\"></p>"));
		return sb.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
	}

	Item item(User u, Goods g, List<Val> vs, int n) {
		Item it = new Item();
		it.rec = next();
		it.goods = g.id;
		it.name = g.name;
		it.attr = attrText(g, vs);
		it.vals = vs;
		it.img = IMG + g.pics.get(0);
		it.one = price(g.one, vs);
		it.two = price(g.two, vs);
		it.price = byGrade(u, price(g.shop, vs), it.one, it.two);
		it.num = n;
		return it;
	}

	Order newOrder(User u, long time, Addr a, Map<String, Object> ship) {
		Order o = new Order();
		o.id = next();
		o.uid = u.uid;
		o.time = time;
		o.sn = Acts.time(time, "yyyyMMddHHmmss") + o.id;
		o.addr = a;
		o.shipping = (String) ship.get("shipping_name");
		o.status = "待付款";
		orders.put(o.id, o);
		return o;
	}

	void comment(User u, Item it, String text, long time, List<String> pics) {
		Comment c = new Comment();
		c.goods = it.goods;
		c.uid = u.uid;
		c.attr = it.attr;
		c.num = it.num;
		c.content = text;
		c.time = Acts.time(time, "yyyy-MM-dd HH:mm:ss");
		c.pics = pics;
		comments.add(c);
		it.commented = true;
	}

	void ship(String orderId) {
		Order o = orders.get(orderId);
		if (o != null && o.status.equals("待发货")) {
			o.status = "已发货";
			o.invoice = "SF" + (100000000L + Long.parseLong(o.id));
		}
	}
}
