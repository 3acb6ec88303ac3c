/*
 * Serves a small catalogue, read from stubs/catalogue.txt into shared static maps only while the
 * product list is empty, through three StubServer handlers: a paged search, per-value counts for
 * brand, size or colour, and generated pictures. Search and counts both go through matching, so
 * they apply the same filters: cat, every word of fts, fl values made of p, b, s or c plus a
 * number, and d0 for sale items only; fl values whose number does not parse are skipped. Price
 * buckets are numbered from 7, so a current price of 120 falls in bucket 10 (100 and up). Each
 * picture is the product's first colour on white, 60, 120 or 240 pixels wide.
 */
package com.ixlelix.stylishgirl.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the product-search API (http://api.shopstyle.com and its country hosts, path /action/...) over its own small
 * catalogue, stubs/catalogue.txt: apiSearch (filters cat, fts, fl=p/b/s/c/d0, paging min and
 * count), apiGetFilterHistogram (per filterType, the counts of the products that match the
 * request's filters) and the products' pictures (/images/ID_small.jpg, ID.jpg, ID_best.jpg) that
 * its answers point at on this server.
 */
public class ShopStyleStub {

	/** Lower bounds (USD) of the price buckets p7..p16, as SSCategory.priceStrings() lists them. */
	static final int[] PRICE_BUCKETS = { 0, 25, 50, 100, 150, 250, 500, 1000, 2500, 5000 };
	static final int FIRST_BUCKET = 7;

	static class Product {
		int id;
		List<String> cats;
		int brand;
		String name, retailer, description;
		double price, salePrice;
		boolean onSale;
		int[] sizes, colors;

		double currentPrice() {
			return onSale ? salePrice : price;
		}
	}

	static final Map<Integer, String> brands = new TreeMap<Integer, String>();
	static final Map<Integer, String> sizes = new TreeMap<Integer, String>();
	static final Map<Integer, String> colors = new TreeMap<Integer, String>();
	static final Map<Integer, String> colorHex = new TreeMap<Integer, String>();
	static final List<Product> products = new ArrayList<Product>();

	static void register() throws IOException {
		load(new File("stubs/catalogue.txt"));
		StubServer.register("/action/apiSearch", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				StubServer.sendJson(exchange, search(StubServer.query(exchange)));
			}
		});
		StubServer.register("/action/apiGetFilterHistogram", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				StubServer.sendJson(exchange, histogram(StubServer.query(exchange)));
			}
		});
		StubServer.register("/images/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				StubServer.sendPicture(exchange, picture(exchange.getRequestURI().getPath()));
			}
		});
	}

	private static synchronized void load(File file) throws IOException {
		if (!products.isEmpty())
			return;
		for (String[] f : StubServer.rows(file)) {
			if (f[0].equals("brand"))
				brands.put(Integer.parseInt(f[1]), f[2]);
			else if (f[0].equals("size"))
				sizes.put(Integer.parseInt(f[1]), f[2]);
			else if (f[0].equals("color")) {
				colors.put(Integer.parseInt(f[1]), f[2]);
				colorHex.put(Integer.parseInt(f[1]), f[3]);
			} else if (f[0].equals("product")) {
				Product p = new Product();
				p.id = Integer.parseInt(f[1]);
				p.cats = Arrays.asList(f[2].split(","));
				p.brand = Integer.parseInt(f[3]);
				p.name = f[4];
				p.price = Double.parseDouble(f[5]);
				p.onSale = !f[6].equals("-");
				p.salePrice = p.onSale ? Double.parseDouble(f[6]) : p.price;
				p.retailer = f[7];
				p.sizes = ints(f[8]);
				p.colors = ints(f[9]);
				p.description = f[10];
				products.add(p);
			}
		}
	}

	private static int[] ints(String list) {
		String[] parts = list.split(",");
		int[] r = new int[parts.length];
		for (int i = 0; i < parts.length; i++)
			r[i] = Integer.parseInt(parts[i]);
		return r;
	}

	/** The products that pass every filter of the request, in catalogue order. */
	static List<Product> matching(Map<String, List<String>> q) {
		String cat = StubServer.first(q, "cat");
		String fts = StubServer.first(q, "fts");
		Set<Integer> buckets = new HashSet<Integer>(), brandIds = new HashSet<Integer>(),
				sizeIds = new HashSet<Integer>(), colorIds = new HashSet<Integer>();
		boolean saleOnly = false;
		if (q.get("fl") != null) {
			for (String fl : q.get("fl")) {
				if (fl.equals("d0")) {
					saleOnly = true;
					continue;
				}
				int id;
				try {
					id = Integer.parseInt(fl.substring(1));
				} catch (RuntimeException e) {
					continue;
				}
				switch (fl.charAt(0)) {
				case 'p': buckets.add(id); break;
				case 'b': brandIds.add(id); break;
				case 's': sizeIds.add(id); break;
				case 'c': colorIds.add(id); break;
				}
			}
		}
		List<Product> result = new ArrayList<Product>();
		for (Product p : products) {
			if (cat != null && !p.cats.contains(cat)) continue;
			if (fts != null && !hasAllWords(p, fts)) continue;
			if (saleOnly && !p.onSale) continue;
			if (!buckets.isEmpty() && !buckets.contains(bucketOf(p.currentPrice()))) continue;
			if (!brandIds.isEmpty() && !brandIds.contains(p.brand)) continue;
			if (!sizeIds.isEmpty() && !anyIn(p.sizes, sizeIds)) continue;
			if (!colorIds.isEmpty() && !anyIn(p.colors, colorIds)) continue;
			result.add(p);
		}
		return result;
	}

	private static boolean hasAllWords(Product p, String fts) {
		String text = (p.name + " " + brands.get(p.brand) + " " + p.description).toLowerCase();
		for (String word : fts.toLowerCase().split("[ +]+")) {
			if (word.length() > 0 && !text.contains(word))
				return false;
		}
		return true;
	}

	static int bucketOf(double price) {
		int b = FIRST_BUCKET;
		for (int i = 1; i < PRICE_BUCKETS.length; i++) {
			if (price >= PRICE_BUCKETS[i])
				b = FIRST_BUCKET + i;
		}
		return b;
	}

	private static boolean anyIn(int[] values, Set<Integer> wanted) {
		for (int v : values) {
			if (wanted.contains(v))
				return true;
		}
		return false;
	}

	static String search(Map<String, List<String>> q) {
		List<Product> found = matching(q);
		int min = Math.max(0, StubServer.intParam(q, "min", 0));
		int count = Math.max(0, StubServer.intParam(q, "count", 20));
		StringBuilder b = new StringBuilder("{\"metadata\":{\"total\":" + found.size() + ",\"offset\":" + min
				+ ",\"limit\":" + count + "},\"products\":[");
		for (int i = min; i < Math.min(found.size(), min + count); i++) {
			if (i > min)
				b.append(',');
			b.append(json(found.get(i)));
		}
		return b.append("]}").toString();
	}

	static String json(Product p) {
		String img = StubServer.base() + "/images/" + p.id;
		StringBuilder b = new StringBuilder("{\"id\":" + p.id);
		b.append(",\"name\":").append(StubServer.str(p.name));
		b.append(",\"brandName\":").append(StubServer.str(brands.get(p.brand)));
		b.append(",\"brandId\":").append(p.brand);
		b.append(",\"description\":").append(StubServer.str(p.description));
		b.append(",\"url\":").append(StubServer.str("http://www.shopstyle.com/action/apiVisitRetailer?id=" + p.id));
		b.append(",\"seeMoreUrl\":").append(StubServer.str("http://www.shopstyle.com/browse/" + p.cats.get(0) + "?fl=b" + p.brand));
		b.append(",\"retailer\":").append(StubServer.str(p.retailer));
		b.append(",\"price\":").append(p.price);
		if (p.onSale)
			b.append(",\"salePrice\":").append(p.salePrice);
		b.append(",\"currency\":\"USD\"");
		b.append(",\"images\":[{\"sizeName\":\"Small\",\"url\":").append(StubServer.str(img + "_small.jpg"))
				.append("},{\"sizeName\":\"Medium\",\"url\":").append(StubServer.str(img + ".jpg"))
				.append("},{\"sizeName\":\"Large\",\"url\":").append(StubServer.str(img + "_best.jpg")).append("}]");
		b.append(",\"colors\":[");
		for (int i = 0; i < p.colors.length; i++)
			b.append(i > 0 ? "," : "").append("{\"name\":").append(StubServer.str(colors.get(p.colors[i]))).append('}');
		b.append("],\"sizes\":[");
		for (int i = 0; i < p.sizes.length; i++)
			b.append(i > 0 ? "," : "").append("{\"name\":").append(StubServer.str(sizes.get(p.sizes[i]))).append('}');
		return b.append("]}").toString();
	}

	/** Per filterType (Brand, Size or Color), how many of the matching products have each value. */
	static String histogram(Map<String, List<String>> q) {
		String type = StubServer.first(q, "filterType");
		if (type == null)
			type = "Brand";
		Map<Integer, String> names = type.equals("Size") ? sizes : type.equals("Color") ? colors : brands;
		Map<String, int[]> counts = new TreeMap<String, int[]>();
		Map<String, Integer> ids = new LinkedHashMap<String, Integer>();
		for (Product p : matching(q)) {
			int[] values = type.equals("Size") ? p.sizes : type.equals("Color") ? p.colors : new int[] { p.brand };
			for (int v : values) {
				String name = names.get(v);
				if (!counts.containsKey(name)) {
					counts.put(name, new int[1]);
					ids.put(name, v);
				}
				counts.get(name)[0]++;
			}
		}
		StringBuilder b = new StringBuilder("{\"" + Character.toLowerCase(type.charAt(0)) + type.substring(1) + "Histogram\":[");
		boolean firstEntry = true;
		for (Map.Entry<String, int[]> e : counts.entrySet()) {
			b.append(firstEntry ? "" : ",").append("{\"id\":").append(ids.get(e.getKey())).append(",\"name\":")
					.append(StubServer.str(e.getKey())).append(",\"count\":").append(e.getValue()[0]).append('}');
			firstEntry = false;
		}
		return b.append("]}").toString();
	}

	private static final Pattern PICTURE = Pattern.compile("/images/(\\d+)(_small|_best)?\\.jpg");

	/** A product's picture in the asked size: its first colour on white, or null when there is no such product. */
	static BufferedImage picture(String path) {
		Matcher m = PICTURE.matcher(path);
		if (!m.matches())
			return null;
		Product p = null;
		for (Product each : products) {
			if (each.id == Integer.parseInt(m.group(1)))
				p = each;
		}
		if (p == null)
			return null;
		int w = "_small".equals(m.group(2)) ? 60 : "_best".equals(m.group(2)) ? 240 : 120;
		BufferedImage image = new BufferedImage(w, w * 4 / 3, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.setColor(new Color(Integer.parseInt(colorHex.get(p.colors[0]), 16)));
		g.fillRect(w / 6, w / 6, w * 2 / 3, image.getHeight() - w / 3);
		g.dispose();
		return image;
	}
}
