package com.ixlelix.stylishgirl.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the product-search API's looks (http://api.shopstyle.*, path /action/apiGetLooks)
 * over stubs/looks.txt, whose looks are made of ShopStyleStub's catalogue products: the looks of
 * the request's type (TopRated, Celebrities, Featured, New) with paging min and count, each with
 * its products as apiSearch gives them, and the looks' pictures (/looks/ID_large.jpg,
 * /looks/ID_custom.jpg) that the answers point at on this server.
 */
public class LooksStub {

	static class Look {
		int id;
		String type, title, owner, description;
		String[] tags;
		List<ShopStyleStub.Product> products = new ArrayList<ShopStyleStub.Product>();
		boolean customImage;
	}

	static final List<Look> looks = new ArrayList<Look>();

	static void register() throws IOException {
		load(new File("stubs/looks.txt"));
		StubServer.register("/action/apiGetLooks", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				StubServer.sendJson(exchange, looks(StubServer.query(exchange)));
			}
		});
		StubServer.register("/looks/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				StubServer.sendPicture(exchange, picture(exchange.getRequestURI().getPath()));
			}
		});
	}

	private static synchronized void load(File file) throws IOException {
		if (!looks.isEmpty())
			return;
		for (String[] f : StubServer.rows(file)) {
			Look l = new Look();
			l.id = Integer.parseInt(f[1]);
			l.type = f[2];
			l.title = f[3];
			l.owner = f[4];
			l.tags = f[5].split(",");
			for (String id : f[6].split(",")) {
				for (ShopStyleStub.Product p : ShopStyleStub.products) {
					if (p.id == Integer.parseInt(id))
						l.products.add(p);
				}
			}
			l.customImage = f[7].equals("yes");
			l.description = f[8];
			looks.add(l);
		}
	}

	/** The page min..min+count of the looks of the request's type, in file order. */
	static String looks(Map<String, List<String>> q) {
		String type = StubServer.first(q, "type");
		List<Look> found = new ArrayList<Look>();
		for (Look l : looks) {
			if (l.type.equalsIgnoreCase(type))
				found.add(l);
		}
		int min = Math.max(0, StubServer.intParam(q, "min", 0));
		int count = Math.max(0, StubServer.intParam(q, "count", 10));
		StringBuilder b = new StringBuilder("{\"metadata\":{\"total\":" + found.size() + ",\"offset\":" + min
				+ ",\"limit\":" + count + "},\"looks\":[");
		for (int i = min; i < Math.min(found.size(), min + count); i++)
			b.append(i > min ? "," : "").append(json(found.get(i)));
		return b.append("]}").toString();
	}

	static String json(Look l) {
		String img = StubServer.base() + "/looks/" + l.id;
		StringBuilder b = new StringBuilder("{\"id\":" + l.id);
		b.append(",\"title\":").append(StubServer.str(l.title));
		b.append(",\"description\":").append(StubServer.str(l.description));
		b.append(",\"ownerHandle\":").append(StubServer.str(l.owner));
		b.append(",\"tags\":[");
		for (int i = 0; i < l.tags.length; i++)
			b.append(i > 0 ? "," : "").append(StubServer.str(l.tags[i]));
		b.append("],\"products\":[");
		for (int i = 0; i < l.products.size(); i++)
			b.append(i > 0 ? "," : "").append(ShopStyleStub.json(l.products.get(i)));
		b.append("],\"spreadImages\":[{\"sizeName\":\"Small\",\"url\":").append(StubServer.str(img + "_small.jpg"))
				.append("},{\"sizeName\":\"Large\",\"url\":").append(StubServer.str(img + "_large.jpg")).append("}]");
		if (l.customImage)
			b.append(",\"customImages\":[{\"sizeName\":\"Large\",\"url\":").append(StubServer.str(img + "_custom.jpg")).append("}]");
		return b.append('}').toString();
	}

	private static final Pattern PICTURE = Pattern.compile("/looks/(\\d+)_(small|large|custom)\\.jpg");

	/** A look's picture: a stripe in the first colour of each of its products, or null when there is no such look. */
	static BufferedImage picture(String path) {
		Matcher m = PICTURE.matcher(path);
		if (!m.matches())
			return null;
		Look l = null;
		for (Look each : looks) {
			if (each.id == Integer.parseInt(m.group(1)))
				l = each;
		}
		if (l == null)
			return null;
		int w = m.group(2).equals("small") ? 90 : 360, h = w * 4 / 3, n = l.products.size();
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(m.group(2).equals("custom") ? Color.LIGHT_GRAY : Color.WHITE);
		g.fillRect(0, 0, w, h);
		for (int i = 0; i < n; i++) {
			g.setColor(new Color(Integer.parseInt(ShopStyleStub.colorHex.get(l.products.get(i).colors[0]), 16)));
			g.fillRect(w / 8, h / 12 + i * (h * 5 / 6) / n, w * 3 / 4, (h * 5 / 6) / n - 4);
		}
		g.dispose();
		return image;
	}
}
