/*
 * Strips emoji by walking the text one code point at a time and copying only those that isEmoji
 * rejects. Null input returns null.
 */
package telmevo.ext.utils;

/**
 * 去掉文字里的表情符号。
 */
public class EmojiFilter {

	public static String filterEmoji(String source) {
		if (source == null) {
			return null;
		}
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < source.length(); ) {
			int codePoint = source.codePointAt(i);
			if (!isEmoji(codePoint)) {
				buf.appendCodePoint(codePoint);
			}
			// Advancing by charCount keeps a surrogate pair together, so a code point above 0xFFFF
			// moves i by 2.
			i += Character.charCount(codePoint);
		}
		return buf.toString();
	}

	/**
	 * 辅助平面的字符、杂项符号与装饰符号（0x2600 到 0x27BF）以及变体选择符算作表情。
	 */
	private static boolean isEmoji(int codePoint) {
		return codePoint >= 0x10000 || (codePoint >= 0x2600 && codePoint <= 0x27BF) || codePoint == 0xFE0F;
	}
}
