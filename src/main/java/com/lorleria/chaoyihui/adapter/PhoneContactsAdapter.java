/*
 * Backs a contact list that has a letter index. getView fills recycled rows from ePhoneContacts
 * through an EPhoneContactTag holder. notifyDataSetChanged rebuilds the section table before the
 * list redraws, so the index follows the current array. A section is the upper-cased first pinyin
 * letter, in order of first appearance. Contacts whose pinyin is empty or does not start with A to
 * Z go under '#'.
 */
package com.lorleria.chaoyihui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lorleria.chaoyihui.ChaoYiHuiSubActivity;
import com.lorleria.chaoyihui.R;
import com.lorleria.chaoyihui.entity.EPhoneContact;
import com.lorleria.chaoyihui.entity.EPhoneContactTag;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机联系人适配器：头像、名字、号码；按拼音首字母分组（其他为“#”）供字母索引使用.
 * ePhoneContacts is replaced by the activity (null until loaded) before notifyDataSetChanged().
 */
public class PhoneContactsAdapter extends BaseAdapter implements SectionIndexer {

	public EPhoneContact[] ePhoneContacts;

	private ChaoYiHuiSubActivity activity;
	private String[] sections = new String[0];		//分组字母，按首次出现的顺序
	private List<Integer> sectionPositions = new ArrayList<Integer>();	//每组第一行

	public PhoneContactsAdapter(ChaoYiHuiSubActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return ePhoneContacts == null ? 0 : ePhoneContacts.length;
	}

	@Override
	public Object getItem(int position) {
		return ePhoneContacts[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EPhoneContactTag ePhoneContactTag;
		// Rows are inflated once and then reused. The tag keeps the child views, so findViewById
		// runs only on inflation.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.chaoyihui_ll_phone_contact_item, parent, false);
			ePhoneContactTag = new EPhoneContactTag();
			ePhoneContactTag.ivPhoto = (ImageView) convertView.findViewById(R.id.ivPhoto);
			ePhoneContactTag.tvName = (TextView) convertView.findViewById(R.id.tvName);
			ePhoneContactTag.tvPhone = (TextView) convertView.findViewById(R.id.tvPhone);
			convertView.setTag(ePhoneContactTag);
		} else {
			ePhoneContactTag = (EPhoneContactTag) convertView.getTag();
		}
		EPhoneContact ePhoneContact = ePhoneContacts[position];
		ePhoneContactTag.tvName.setText(ePhoneContact.contactsName);
		ePhoneContactTag.tvPhone.setText(ePhoneContact.contactsNumber);
		// An empty photo shows the placeholder of defOptions2.
		activity.imageLoader.displayImage(ePhoneContact.contactsPhonto, ePhoneContactTag.ivPhoto, activity.defOptions2);
		// The activity's item click reads the contact back from the tag.
		ePhoneContactTag.ePhoneContact = ePhoneContact;
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		// Sections are rebuilt before the superclass notifies observers, so an index that reads
		// getSections sees the new table.
		buildSections();
		super.notifyDataSetChanged();
	}

	/**
	 * Example: pinyin 'zhang' gives 'Z', 'Li' gives 'L', and '1abc' or null gives '#'.
	 */
	private static String getSectionName(EPhoneContact ePhoneContact) {
		String pinyin = ePhoneContact.contactsNamePinYin;
		if (pinyin != null && pinyin.length() > 0) {
			char c = Character.toUpperCase(pinyin.charAt(0));
			if (c >= 'A' && c <= 'Z') return String.valueOf(c);
		}
		return "#";
	}

	private void buildSections() {
		List<String> names = new ArrayList<String>();
		sectionPositions.clear();
		// Only the first row of each new section name is recorded. Example: rows whose names fall
		// under A, A, B, # give sections A, B, # starting at positions 0, 2, 3. With no contacts,
		// both tables end up empty.
		for (int i = 0; i < getCount(); i++) {
			String name = getSectionName(ePhoneContacts[i]);
			if (!names.contains(name)) {
				names.add(name);
				sectionPositions.add(i);
			}
		}
		sections = names.toArray(new String[names.size()]);
	}

	@Override
	public Object[] getSections() {
		return sections;
	}

	@Override
	public int getPositionForSection(int section) {
		if (sectionPositions.isEmpty()) return 0;
		// An out-of-range section is clamped to the first or last section. Example: section 5 with
		// three sections returns the first row of the third section.
		return sectionPositions.get(Math.max(0, Math.min(sectionPositions.size() - 1, section)));
	}

	@Override
	public int getSectionForPosition(int position) {
		// A position outside the array, including any position while no data is loaded, maps to
		// section 0.
		if (position < 0 || position >= getCount()) return 0;
		String name = getSectionName(ePhoneContacts[position]);
		for (int i = 0; i < sections.length; i++) {
			if (sections[i].equals(name)) return i;
		}
		return 0;
	}
}
