/*
 * Stand-in for the app's backend and for 12306: the picture codes they issue. The backend's code
 * is four digits drawn as strokes; 12306's is a grid of eight shapes under a sample shape, and the
 * answer is a click on each tile that shows the sample's shape and colour. Pictures are PNG,
 * drawn without fonts.
 */
package com.belmetec.stub.server;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;

class Captcha {

	/** 七段数码管：每个数字点亮的段 a b c d e f g */
	private static final String[] SEGMENTS = {"abcdef", "bc", "abdeg", "abcdg", "bcfg", "acdfg", "acdefg", "abc",
			"abcdefg", "abcdfg"};

	/** 12306 图：宽、高，上方提示条高度，格子大小与间隔（4 列 2 行） */
	static final int RAIL_WIDTH = 293, RAIL_HEIGHT = 190, RAIL_TOP = 40, TILE = 67, GAP = 5;
	private static final Color[] COLORS = {new Color(0xd9, 0x30, 0x30), new Color(0x2f, 0x6f, 0xd6),
			new Color(0x2e, 0xa0, 0x4a)};
	private static final int SHAPES = 3;

	private static final Random RANDOM = new Random();

	/** The picture and what answers it. */
	static class Issued {
		/** base64 PNG */
		String image;
		/** 数字码，或应点击的格子（0..7） */
		String digits;
		Set<Integer> tiles = new HashSet<>();
	}

	/** Four digits drawn as seven-segment strokes with some noise lines. */
	static Issued digits() {
		Issued issued = new Issued();
		StringBuilder code = new StringBuilder();
		BufferedImage image = new BufferedImage(120, 44, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = start(image);
		for (int i = 0; i < 4; i++) {
			int digit = RANDOM.nextInt(10);
			code.append(digit);
			g.setColor(COLORS[RANDOM.nextInt(COLORS.length)]);
			drawDigit(g, digit, 10 + i * 27, 6 + RANDOM.nextInt(5), 16, 14);
		}
		g.setStroke(new BasicStroke(1));
		for (int i = 0; i < 5; i++) {
			g.setColor(new Color(RANDOM.nextInt(200), RANDOM.nextInt(200), RANDOM.nextInt(200)));
			g.drawLine(RANDOM.nextInt(120), RANDOM.nextInt(44), RANDOM.nextInt(120), RANDOM.nextInt(44));
		}
		g.dispose();
		issued.digits = code.toString();
		issued.image = png(image);
		return issued;
	}

	/** Eight tiles of shapes; the sample in the top bar tells which to click (at least one). */
	static Issued tiles() {
		Issued issued = new Issued();
		int sampleShape = RANDOM.nextInt(SHAPES), sampleColor = RANDOM.nextInt(COLORS.length);
		int[][] tiles = new int[8][];
		for (int i = 0; i < 8; i++) {
			tiles[i] = new int[]{RANDOM.nextInt(SHAPES), RANDOM.nextInt(COLORS.length)};
		}
		int sure = RANDOM.nextInt(8);
		tiles[sure] = new int[]{sampleShape, sampleColor};
		BufferedImage image = new BufferedImage(RAIL_WIDTH, RAIL_HEIGHT, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = start(image);
		g.setColor(new Color(0xee, 0xee, 0xee));
		g.fillRect(0, 0, RAIL_WIDTH, RAIL_TOP - 4);
		// 提示条：一个箭头指向样例图形
		g.setColor(Color.DARK_GRAY);
		g.fillPolygon(new int[]{100, 120, 100}, new int[]{10, 18, 26}, 3);
		shape(g, sampleShape, COLORS[sampleColor], 135, 4, 28);
		for (int i = 0; i < 8; i++) {
			int x = GAP + (i % 4) * (TILE + GAP), y = RAIL_TOP + (i / 4) * (TILE + GAP);
			g.setColor(new Color(0xf6, 0xf6, 0xf6));
			g.fillRect(x, y, TILE, TILE);
			shape(g, tiles[i][0], COLORS[tiles[i][1]], x + 12, y + 12, TILE - 24);
			if (tiles[i][0] == sampleShape && tiles[i][1] == sampleColor) {
				issued.tiles.add(i);
			}
		}
		g.dispose();
		issued.image = png(image);
		return issued;
	}

	/**
	 * "x1,y1,x2,y2...": picture coordinates of the marks (a mark's corner lies up to half a mark
	 * left of and above the click). Right when the marked tiles are exactly the answer.
	 */
	static boolean checkTiles(Issued issued, String answer) {
		String[] f = answer == null ? new String[0] : answer.trim().split("\\s*,\\s*");
		if (f.length < 2 || f.length % 2 != 0) {
			return false;
		}
		Set<Integer> marked = new HashSet<>();
		try {
			for (int i = 0; i < f.length; i += 2) {
				int x = (int) Double.parseDouble(f[i]) + 10, y = (int) Double.parseDouble(f[i + 1]) + 10;
				int column = x / (TILE + GAP), row = (y - RAIL_TOP) / (TILE + GAP);
				if (y < RAIL_TOP || column > 3 || row > 1) {
					return false;
				}
				marked.add(row * 4 + column);
			}
		} catch (NumberFormatException e) {
			return false;
		}
		return marked.equals(issued.tiles);
	}

	/** The centre of each answer tile, as "x,y,..." (what a person who sees the picture clicks). */
	static String solveTiles(Issued issued) {
		List<String> points = new ArrayList<>();
		for (int i : issued.tiles) {
			points.add((GAP + (i % 4) * (TILE + GAP) + TILE / 2 - 10) + "," + (RAIL_TOP + (i / 4) * (TILE + GAP) + TILE / 2 - 10));
		}
		return String.join(",", points);
	}

	private static Graphics2D start(BufferedImage image) {
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		return g;
	}

	/** Shape 0 circle, 1 square, 2 triangle. */
	private static void shape(Graphics2D g, int shape, Color color, int x, int y, int size) {
		g.setColor(color);
		if (shape == 0) {
			g.fillOval(x, y, size, size);
		} else if (shape == 1) {
			g.fillRect(x, y, size, size);
		} else {
			g.fillPolygon(new int[]{x + size / 2, x + size, x}, new int[]{y, y + size, y + size}, 3);
		}
	}

	private static void drawDigit(Graphics2D g, int digit, int x, int y, int w, int h) {
		g.setStroke(new BasicStroke(3, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		for (char s : SEGMENTS[digit].toCharArray()) {
			switch (s) {
			case 'a': g.drawLine(x, y, x + w, y); break;
			case 'b': g.drawLine(x + w, y, x + w, y + h); break;
			case 'c': g.drawLine(x + w, y + h, x + w, y + 2 * h); break;
			case 'd': g.drawLine(x, y + 2 * h, x + w, y + 2 * h); break;
			case 'e': g.drawLine(x, y + h, x, y + 2 * h); break;
			case 'f': g.drawLine(x, y, x, y + h); break;
			default: g.drawLine(x, y + h, x + w, y + h); break;
			}
		}
	}

	private static String png(BufferedImage image) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			return Base64.getEncoder().encodeToString(out.toByteArray());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
