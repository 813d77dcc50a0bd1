/*
 * Detects and strips characters outside a fixed set of allowed code ranges, examining each UTF-16
 * char on its own.
 */
package com.lorleria.chaoyihui.util;

public class EmojiFilter {
	// 检测表情及符号
	public static boolean containsEmoji(String source) {
		if (source==null||"".equals(source.trim())) {
			return false;
		}
		int len = source.length();
		for (int i = 0; i < len; i++) {
			char codePoint = source.charAt(i);
			if (!isNonEmojiCharacter(codePoint)) {
				return true;
			}
		}
		return false;
	}

	
	/**
	 * Allowed are NUL, tab, LF, CR and the listed ranges. Characters above U+FFFF arrive as
	 * surrogate halves 0xD800–0xDFFF, which fall outside every range, so each such character
	 * counts as an emoji, as do other control characters, 0xFFFE and 0xFFFF.
	 */
	private static boolean isNonEmojiCharacter(char codePoint) {
		return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA)
				|| (codePoint == 0xD)
				|| ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
				|| ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
				|| ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
	}

	/*
	 * 判断是否有emoji符，有就过滤掉
	 */
	public static String filterEmoji(String source) {
		if (source == null) {
			return null;
		}
		// Every return trims the appended space off again, which also strips the input's leading
		// and trailing whitespace; for example, "ok" followed by a surrogate pair returns "ok".
		source = source + " ";
		if (containsEmoji(source)) {
			StringBuilder buf = null;
			int len = source.length();
			for (int i = 0; i < len; i++) {
				char codePoint = source.charAt(i);
				// Characters that pass isNonEmojiCharacter are kept and all others dropped. When
				// nothing is dropped, the original is returned trimmed.
				if (isNonEmojiCharacter(codePoint)) {
					if (buf == null) {
						buf = new StringBuilder(source.length());
					}
					buf.append(codePoint);
				} 
			}
			if (buf == null) { // 没有保留的字符，则返回源字符串
				return source.trim();
			} else {
				if (buf.length() == len) { // 这里的 buf为原串中的有用字符串
					return source.trim();
				} else {
					return buf.toString().trim();
				}
			}
		} else {
			return source.trim();
		}
	}

}
