/*
 * Static helpers shared across the game: random numbers, splitting and wrapping text by measured
 * width, loading images, testing rectangles, an integer square root, and filters that rebuild an
 * Image from its RGB data. Image loading switches between PNG files and ImageLoader depending on
 * GameConfig.usePng. The random helpers draw from the one Random in rn, so reseeding it changes
 * them all.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class GameUtils {
	/** Random */
	public static Random rn = new Random();

	/**
	 * 获得一个非负随机数
	 * 
	 * @return
	 */
	public static int nextNonNegativeInt() {
		// The unsigned shift clears the sign bit, giving 0 to 2147483647.
		return rn.nextInt() >>> 1;
	}

	/**
	 * 生成一个在MAX之内的随机整数
	 * 
	 * @param MAX
	 * @return 0~MAX-1
	 */
	public static int randomInt(int MAX) {
		// MAX must be positive, since zero throws ArithmeticException; MAX 6 gives 0 to 5.
		return (rn.nextInt() >>> 1) % MAX;
	}

	/**
	 * 从一个范围内产生随机数
	 * 
	 * @param minR
	 * @param maxR
	 * @return
	 */
	public static int randomRange(int minR, int maxR) {
		// Both ends are included: randomRange(3, 5) takes the value modulo 3 and adds 3, giving 3,
		// 4 or 5.
		return nextNonNegativeInt() % (maxR - minR + 1) + minR;
	}

	
	/**
	 * 分割字符串
	 * 
	 * @param original
	 * @param separator
	 * @return
	 */
	public static String[] split(String original, String separator) {
		// The text after the last separator is always added, even when empty: split("a,b,", ",")
		// yields "a", "b" and "".
		Vector nodes = new Vector();
		int index = original.indexOf(separator);
		while (index < original.length() && index != -1) {
			nodes.addElement(original.substring(0, index));
			original = original.substring(index + separator.length());
			index = original.indexOf(separator);
		}
		nodes.addElement(original);
		String[] result = new String[nodes.size()];
		for (int loop = 0; loop < nodes.size(); loop++) {
			result[loop] = (String) nodes.elementAt(loop);
		}
		return result;
	}

	/**
	 * 自动在字符串中插入换行符号
	 * 
	 * @param f
	 *            描述字体信息的对象
	 * @param message
	 *            要处理的字符串
	 * @param width
	 *            预计边框的宽度
	 * @return String[] 返回由字符串组成的数组
	 */
	public static String[] wrapText(Font f, String message, int width) {
		// Greedy wrap: each character is measured on the end of the current line and starts a new
		// line when the width would be exceeded. An empty message returns one empty string.
		int i = 0, x = 0;
		StringBuffer l = null;
		l = new StringBuffer();

		Vector v = new Vector();

		for (i = 0; i < message.length(); i++) {
			char c = message.charAt(i);
			x = f.stringWidth(l.toString() + message.charAt(i));

			if (x > width) {
				v.addElement(l.toString());
				l.delete(0, l.toString().length());
				l.append(c);
			} else {
				l.append(c);
			}
		}
		v.addElement(l.toString());
		String[] texts = new String[v.size()];
		v.copyInto(texts);
		return texts;
	}

	/**
	 * 从文件系统中载入图片资源，png载入失败时返回null。
	 * 
	 * @param k
	 *            图片路径符串
	 * @return javax.microedition.lcdui.Image
	 */
	public static Image loadImage(String k) {
		Image t = null;
		if (GameConfig.usePng) {
			// In PNG mode a missing suffix is appended, so "/a" loads "/a.png".
			if (!k.endsWith(".png")) {
				k += ".png";
			}
		}
		if (k.endsWith(".png")) {
			try {
				t = Image.createImage(k);
			} catch (IOException e) {
				if (GameConfig.debug)
					System.out.println("error loading[png] " + k);
				return null;
			}
		} else {
			// Only when usePng is false can a path without ".png" reach ImageLoader.
			t = ImageLoader.loadImage(k);
		}
		return t;
	}
	
	/**
	 * 从文件系统中载入图片资源，非png模式下按缩放参数载入。
	 * 
	 * @param k
	 *            图片路径符串
	 * @return javax.microedition.lcdui.Image
	 */
	public static Image loadImageScaled(String k, int scale) {
		if (GameConfig.usePng) {
			return loadImage(k);
		} else {
			if (k.endsWith(".png")) {
				// Cuts at the first ".png", so ImageLoader.loadImageFrame gets the name without
				// its suffix.
				k = k.substring(0, k.indexOf(".png"));
			}
			return ImageLoader.loadImageFrame(k, scale);
		}
	}
	
	public static DataInputStream openResource(String resource) {
		// The path resolves through String.class, and a leading "/" makes it absolute. A missing
		// resource gives a null stream that throws on the first read, and the GameState loaders
		// catch that.
		return new DataInputStream(resource.getClass().getResourceAsStream(resource));
	}

	/**
	 * 检测两个矩形是否相交
	 * 
	 * @param ax1
	 * @param ay1
	 * @param aw
	 * @param ah
	 * @param bx1
	 * @param by1
	 * @param bw
	 * @param bh
	 * @return
	 */
	public static boolean isRectOverlapCentered(int ax1, int ay1, int aw,
			int ah, int bx1, int by1, int bw, int bh) {
		// Works from top-left corners and sizes by comparing the centres, and touching edges
		// count. Boxes at x 0 and x 10, both 10 wide, have centres 5 and 15; the distance 10 is at
		// most 10, so the result is true.
		int x1 = ax1 + (aw >> 1);
		int y1 = ay1 + (ah >> 1);
		int x2 = bx1 + (bw >> 1);
		int y2 = by1 + (bh >> 1);
		int tx = Math.abs(x1 - x2);
		int ty = Math.abs(y1 - y2);

		if (tx <= ((aw + bw) >> 1) && ty <= ((ah + bh) >> 1)) {
			return true;
		}
		return false;
	}

	/**
	 * 检测一个矩形是否在另一个位置上
	 * 
	 * @param x
	 * @param y
	 * @param bx2
	 * @param by2
	 * @param areaW
	 * @param areaH
	 * @return
	 */
	public static boolean isPointInRect(int x, int y, int bx2, int by2,
			int areaW, int areaH) {
		// OR-ing the two values rejects a negative width or height in one sign test.
		if ((areaW | areaH) < 0) {
			return false;
		}

		if (x >= bx2 && y >= by2) {
			int twoWithAreaW = bx2 + areaW;
			int twoWithAreaH = by2 + areaH;
			// The right and bottom edges are exclusive: for a 10x10 rectangle at 0,0, x 9 is
			// inside and x 10 is not. The ">= bx2" and ">= by2" parts skip an edge test when the
			// sum wrapped past Integer.MAX_VALUE.
			if ((twoWithAreaW >= bx2 && twoWithAreaW <= x)
					|| (twoWithAreaH >= by2 && twoWithAreaH <= y)) {
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * 是否满足概率
	 * 
	 * @param rate
	 * @return
	 */
	public static boolean randomChance(int rate) {
		// True about once in rate calls; rate must be nonzero.
		if (GameUtils.nextNonNegativeInt() % rate == 0) {
			return true;
		}
		return false;
	}

	/**
	 * 是否满足概率
	 * 
	 * @param rate
	 * @return
	 */
	public static boolean rollPercent(int rate,int rate2) {
		// randomRange(0, 100) yields 101 values, so rate 50 is true for 50 of the 101 outcomes.
		if (randomRange(0, 100) < rate) {
			return true;
		}
		return false;
	}
	
	

	/**
	 * Bitwise floor square root. RDEC walks down the powers of four, and each step either
	 * subtracts and sets a bit of value or only halves value. For n 10, the steps at 4 and 1 both
	 * subtract, giving 3. A negative n returns 0.
	 */
	public static final long integerSqrt(long n) {
		long value = 0;
		long RDEC = 0x4000000000000000L;
		while (RDEC > 0) {
			if (n >= value + RDEC) {
				n -= value + RDEC;
				value >>= 1;
				value += RDEC;
			} else {
				value >>= 1;
			}
			RDEC >>= 2;
		}
		return value;
	}

	

	/**
	 * 缩放图像，输出尺寸固定为256x256
	 * 
	 * @param image
	 * @param nsw
	 * @param nsh
	 * @return
	 */
	public static final Image stretchImage(Image image, int nsw, int nsh) {
		// The output is 256x256 whatever the source size. tab_y and tab_x map each output row and
		// column to a source row and column by error accumulation. An output row that maps to the
		// same source row as the row above is copied with arraycopy instead of being sampled
		// again.
		Image img = null;
		int w = image.getWidth();
		int h = image.getHeight();
		int[] src = new int[w * h];
		image.getRGB(src, 0, w, 0, 0, w, h); // 过程1：获取真彩色图像的颜色数据
		int[] dst = null;
		int[] tab_y = new int[256];
		int[] tab_x = new int[256];
		int ysd0 = 0;
		int xsd0 = 0;
		int j = 0;
		int err_y = 0;
		int ydj0 = 0;
		int ydj0max = 256;
		ydj0max = ydj0max > h ? ydj0max : h;
		for (int y = 0; y <= ydj0max; y++) // 过程2：y坐标缩小后偏移映射表的准备
		{
			tab_y[j] = ysd0;
			err_y += h;
			ydj0 += 256;
			if (err_y > ydj0max) {
				err_y -= ydj0max;
				ysd0++;
			}
			if (ydj0 > ydj0max) {
				ydj0 -= ydj0max;
				j++;
			}
		}
		j = 0;
		xsd0 = 0;
		err_y = 0;
		int lj = 0;
		int tdw0max = 256;
		tdw0max = tdw0max > w ? tdw0max : w;
		for (int y = 0; y <= tdw0max; y++) // 过程3：x坐标缩小后偏移坐标表的准备
		{
			tab_x[j] = (short) xsd0;
			err_y += w;
			lj += 256;
			if (err_y > tdw0max) {
				err_y -= tdw0max;
				xsd0++;
			}
			if (lj > tdw0max) {
				lj -= tdw0max;
				j++;
			}
		}

		dst = new int[256 << 8]; // 存放缩小后的真彩色图像数据

		int tda2 = -1;

		for (int y = 0, yt = 0, xt, sj = 0; y < 256; y++) // 过程4：按映射规则对图像进行缩小
		{
			if (tda2 == tab_y[y]) {
				System.arraycopy(dst, yt - 256, dst, yt, 256);
			} else {
				xt = 0;
				for (int x = 0; x < 256; x++) {
					dst[yt + xt] = src[sj + tab_x[x]];
					xt++;
				}
				sj += (tab_y[y] - tda2) * w;
			}
			tda2 = tab_y[y];
			yt += 256;
		}

		img = Image.createRGBImage(dst, 256, 256, true);
		return img;
	}

	/**
	 * 灰阶滤镜
	 * 
	 * @param imgSrc
	 * @return
	 */
	public static final Image toGrayscale(Image imgSrc) {
		if (imgSrc == null) {
			return null;
		}
		int w = imgSrc.getWidth();
		int h = imgSrc.getHeight();
		int[] RGBData = new int[w * h];
		imgSrc.getRGB(RGBData, 0, w, 0, 0, w, h);

		int a, r, g, b, v;

		for (int i = 0; i < RGBData.length; i++) {
			a = (RGBData[i] >>> 24);
			r = ((RGBData[i] >> 16) & 255);
			g = ((RGBData[i] >> 8) & 255);
			b = (RGBData[i] & 255);
			// The weights 77, 151 and 28 sum to 256, and 2048 - 1920 adds 128 to round before the
			// shift. White gives (65280 + 128) >> 8 = 255, and alpha is kept.
			v = (r * 77 + g * 151 + b * 28 + 2048 - 1920);
			v >>= 8;
			v = (a << 24) | (v << 16) | (v << 8) | v;
			RGBData[i] = v;
		}
		return Image.createRGBImage(RGBData, w, h, true);
	}

	/**
	 * 随机布尔值
	 * 
	 * @return
	 */
	public static boolean randomBool() {
		// Java's remainder keeps the sign, so the result is -1, 0 or 1, and only 0 gives true.
		if ((rn.nextInt() % 2) == 0) {
			return true;
		}
		return false;
	}

}
