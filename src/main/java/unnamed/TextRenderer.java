/*
 * Draws strings from a bitmap font whose glyphs sit in a grid matching the glyphs table, one equal
 * cell per character. Cell size is the image width over 18 columns and the height over 7 rows, so
 * a 360 by 140 image gives 20 by 20 cells.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextRenderer {
	private Image fontImage;

	// 定义一个二维字符数组，用于存储字体字符
	private static char[][] glyphs = {
		// 第一组字符
		{'新','游','戏','继','续','设','置','音','乐','开','关','帮','助','关','于','退','出','逃'},
		// 第二组字符
		{'人','物','装','备','道','具','技','能','系','统','任','务','确','定','取','消','更','跑'},
		// 第三组字符
		{'换','卸','下','使','用','姓','名','等','级','生','命','法','力','返','回','存','档','店'},
		// 第四组字符
		{'主','选','单','购','买','出','售','离','开','攻','击','防','御','暴','击','闪','躲','城'},
		// 第五组字符
		{'储','读','取','药','品','无','猫','兮','犬','也','幻','颖','布','岚','杰','斯','索','秒'},
		// 第六组字符
		{'林','呼','灵','戈','酒','鬼','乞','丐','巡','警','保','安','基','定','贾','路','商','杀'},
		// 第七组字符
		{'Q','中','心'}
	};

	// 存储字体字符的宽度和高度
	private int glyphWidth;
	private int glyphHeight;

	public TextRenderer() {
		if (fontImage == null) {
			// 加载字体图片
			fontImage = GameUtils.loadImage("/fonts.png");
			// 计算字体字符的宽度
			glyphWidth = fontImage.getWidth() / glyphs[0].length;
			// 计算字体字符的高度
			glyphHeight = fontImage.getHeight() / glyphs.length;
		}
	}

	// 返回字体字符的宽度
	public final int charWidth() {
		return glyphWidth;
	}

	// 返回字体字符的高度
	public final int lineHeight() {
		return glyphHeight;
	}

	// 在指定的Graphics对象上绘制文本
	public final void drawString(Graphics g, String str, int x, int y, int anchor) {
		// 将字符串转换为字符数组
		char[] charArr = str.toCharArray();
		// 遍历字符数组
		for (int i = 0; i < charArr.length; i++) {
			// 初始化字符的起始x和y坐标
			int charX = 0;
			int charY = 0;
			// 遍历字体字符数组
			for (int j = 0; j < glyphs.length; j++) {
				for (int k = 0; k < glyphs[j].length; k++) {
					// 如果找到对应的字符
					if (glyphs[j][k] == charArr[i]) {
						// 计算字符的起始x和y坐标
						charX = k * glyphWidth;
						charY = j * glyphHeight;
						break;
					}
				}
			}
			// 在指定的Graphics对象上绘制字符
			DrawUtil.drawRegion(g, fontImage, x + i * glyphWidth, y, charX, charY, glyphWidth, glyphHeight);
		}
	}
}
