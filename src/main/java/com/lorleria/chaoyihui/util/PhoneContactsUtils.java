/*
 * Reads the phone's contacts from the system contacts provider into EPhoneContact objects. Each
 * contact also gets a pinyin spelling of its name, and the list is then sorted with
 * PinyinComparator. A provider query that fails, for example because permission is missing, is
 * logged and yields whatever was read so far, often an empty array.
 */
package com.lorleria.chaoyihui.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.lorleria.chaoyihui.entity.EPhoneContact;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 手机通讯录
 */
public class PhoneContactsUtils {

	/**
	 * Column order matters: the loop reads name at index 0, number at 1 and photo URI at 2.
	 */
	private static final String[] PHONES_PROJECTION = new String[] { Phone.DISPLAY_NAME, Phone.NUMBER,
			Phone.PHOTO_URI };

	/**
	 * 读取通讯录中的联系人（按姓名拼音排序），没有时返回空数组
	 */
	public static EPhoneContact[] getPhoneContacts(Context context) {
		List<EPhoneContact> ePhoneContacts = new ArrayList<EPhoneContact>();
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = resolver.query(Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String number = cursor.getString(1);
					// Rows without a number are skipped entirely.
					if (number == null)
						continue;
					// Spaces and dashes are removed, so "138-0000 1111" becomes "13800001111".
					number = number.replace(" ", "").replace("-", "");
					String name = cursor.getString(0);
					if (name == null)
						name = number;
					ePhoneContacts.add(new EPhoneContact(name, getPinYin(name), number, cursor.getString(2)));
				}
			}
		} catch (Exception e) {
			// 没有读取通讯录的权限
			e.printStackTrace();
		} finally {
			// The cursor is closed in finally so it is released even when reading throws.
			if (cursor != null)
				cursor.close();
		}
		Collections.sort(ePhoneContacts, new PinyinComparator());
		return ePhoneContacts.toArray(new EPhoneContact[ePhoneContacts.size()]);
	}

	/**
	 * 姓名的拼音，每个字首字母大写（张三 → ZhangSan），非汉字原样保留，首字母大写
	 */
	private static String getPinYin(String name) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		// Lowercase without tone marks, with ü written as v, so each syllable is plain ASCII
		// before its first letter is capitalised.
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		StringBuilder pinyin = new StringBuilder();
		for (char c : name.toCharArray()) {
			String[] pinyins = null;
			try {
				// For a character with several readings only the first is used. A conversion
				// failure leaves pinyins null, so that character is appended unchanged.
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (Exception e) {
			}
			if (pinyins != null && pinyins.length > 0) {
				pinyin.append(Character.toUpperCase(pinyins[0].charAt(0))).append(pinyins[0].substring(1));
			} else {
				pinyin.append(c);
			}
		}
		// Capitalises the first character even when it is not a Chinese character, so "abc"
		// becomes "Abc". An empty name stays empty.
		if (pinyin.length() > 0)
			pinyin.setCharAt(0, Character.toUpperCase(pinyin.charAt(0)));
		return pinyin.toString();
	}
}
