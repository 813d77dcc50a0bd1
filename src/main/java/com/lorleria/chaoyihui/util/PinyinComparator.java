/*
 * Sorts phone contacts by contactsNamePinYin using case-sensitive String.compareTo; a null pinyin
 * field throws.
 */
package com.lorleria.chaoyihui.util;

import com.lorleria.chaoyihui.entity.EPhoneContact;

import java.util.Comparator;

public class PinyinComparator implements Comparator<EPhoneContact> {

	public int compare(EPhoneContact o1, EPhoneContact o2) {
		
		String c1 = o1.contactsNamePinYin;
		String c2 = o2.contactsNamePinYin;
		
		return c1.compareTo(c2);
	}
}
