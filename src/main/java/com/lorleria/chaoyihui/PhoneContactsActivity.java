/*
 * Lists the device's phone contacts in an indexable list, with live prefix search from the action
 * bar and a lookup of the matching app account for each tapped contact. init loads the contacts on
 * a background Thread into datas and hands them to the adapter on the UI thread. searchData
 * filters datas into a new array for the adapter on each query change. Tapping a row looks up the
 * user by the contact's number off the UI thread, then either offers an SMS invitation or stores
 * the user and this activity in objSaveState and opens UserDetailsActivity.
 */
package com.lorleria.chaoyihui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.lorleria.chaoyihui.adapter.PhoneContactsAdapter;
import com.lorleria.chaoyihui.entity.EPhoneContact;
import com.lorleria.chaoyihui.entity.EPhoneContactTag;
import com.lorleria.chaoyihui.entity.EUser;
import com.lorleria.chaoyihui.util.HttpConnector;
import com.lorleria.chaoyihui.util.PhoneContactsUtils;
import com.lorleria.chaoyihui.util.Utils;
import com.lorleria.chaoyihui.view.IndexableListView;

/**
 * 手机联系人界面
 */
public class PhoneContactsActivity extends ChaoYiHuiSubActivity implements AdapterView.OnItemClickListener {

	/**
	 * 通讯录显示控件
	 */
	private IndexableListView ilvContacts;
	/**
	 * 加载中控件
	 */
	private ProgressBar pbLoading;
	
	/**
	 * 搜索控件
	 */
	private SearchView searchView;
	
	/**
	 * 手机联系人适配器
	 */
	private PhoneContactsAdapter phoneContactsAdapter;
	
	/**
	 * 网络链接
	 */
	private HttpConnector httpConnector;
	
	/**
	 * 保存数据源
	 */
	private EPhoneContact[] datas;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.chaoyihui_activity_phone_contacts);

		findViews();
		init();
		setListener();
	}
	
	/* (non-Javadoc)
	 * @see com.actionbarsherlock.app.SherlockFragmentActivity#onCreateOptionsMenu(com.actionbarsherlock.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// The SearchView is built from the action bar's themed context and set as the collapsible
		// action view of the single menu item. Each text change re-filters the list, and returning
		// false from both callbacks leaves the default handling in place.
		searchView = new SearchView(getSupportActionBar().getThemedContext());
		searchView.setQueryHint(Html.fromHtml("<font color = #e5e5e5>请输入搜索内容</font>"));
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			public boolean onQueryTextChange(String newText) {
				
				searchData(newText);
				return false;
			}
			public boolean onQueryTextSubmit(String query) {
				return false;
			}
		});
		
		
		menu.add("搜索")
			.setIcon(R.drawable.abs__ic_search)
			.setActionView(searchView)
			.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		return true;
		
	}
	
	@Override
	protected void findViews() {
		ilvContacts = (IndexableListView) this.findViewById(R.id.ilvContacts);
		pbLoading = (ProgressBar)this.findViewById(R.id.pbLoading);
	}

	@Override
	protected void init() {
		this.initBar("手机联系人");
		
		httpConnector = new HttpConnector();
		phoneContactsAdapter = new PhoneContactsAdapter(this);
		ilvContacts.setAdapter(phoneContactsAdapter);
		ilvContacts.setFastScrollEnabled(true);
		
		new Thread() {
			@Override
			public void run() {
				// datas stays null until this load returns, so searches typed earlier change
				// nothing; the adapter is then given the same array reference.
				datas = PhoneContactsUtils.getPhoneContacts(PhoneContactsActivity.this);
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						phoneContactsAdapter.ePhoneContacts = datas;
						pbLoading.setVisibility(View.GONE);
						phoneContactsAdapter.notifyDataSetChanged();
					}
				});
			}
		}.start();
	}

	@Override
	protected void setListener() {
		ilvContacts.setOnItemClickListener(this);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The contact is read from the row view's tag rather than from position; a row whose tag
		// holds no contact does nothing.
		final EPhoneContact ePhoneContact = ((EPhoneContactTag)view.getTag()).ePhoneContact;
		if(ePhoneContact != null) {
			
			searchView.clearFocus();
			Utils.hideSoftInputFromWindow(this);
			AppChaoYiHui.getSingleton().alertUtil.showLoading("正在加载好友资料..");
			new Thread() {
				public void run() {
					//查询
					final EUser eUser = httpConnector.getUserSimpleInfo(ePhoneContact.contactsNumber);
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if(eUser == null) {
								//未开通
								AppChaoYiHui.getSingleton().alertUtil.showAlert("该好友尚未开通潮翼汇", 
										"您的好友“" + ePhoneContact.contactsName + "”尚未开通潮翼汇账户哦，先去邀请TA加入潮翼汇吧！", 
										"邀请", new View.OnClickListener() {
												
												@Override
												public void onClick(View v) {
													AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
													Uri smsToUri = Uri.parse("smsto:"+ePhoneContact.contactsNumber);  
											        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);  
											        intent.putExtra("sms_body", "我正在用潮翼汇，想送一个礼物给您哦(=@__@=)，真的很酷，你也来试试吧！点击http://www.app-vendor.example下载潮翼汇");
											        PhoneContactsActivity.this.startActivity(intent);
												}
											});
							}
							else {
								AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
								
								AppChaoYiHui.getSingleton().objSaveState.flagUser = eUser;
								AppChaoYiHui.getSingleton().objSaveState.flagActivity = PhoneContactsActivity.this;
								startActivity(new Intent(PhoneContactsActivity.this, UserDetailsActivity.class));
							}
						}
					});
				};
			}.start();
		}
	}
	
	/**
	 * 搜索联系人
	 * @param keyWord
	 */
	private void searchData(String keyWord) {
		// Nothing happens before the contacts load or when there are none; an empty keyword
		// restores the full list.
		if(datas != null && datas.length > 0) {
			if(TextUtils.isEmpty(keyWord))
				phoneContactsAdapter.ePhoneContacts = datas;
			else {
				// Matches are collected into an array as long as datas and then copied into one of
				// exact size. With 5 contacts of which 2 match, i ends at 2 and the adapter gets a
				// 2-element array; with no matches it gets an empty array.
				EPhoneContact[] src = new EPhoneContact[datas.length];
				int i = 0;
				for(EPhoneContact tmp : datas) {
					// A contact matches when its name starts with the keyword (case-sensitive),
					// its pinyin starts with it ignoring case, or its number starts with it; null
					// fields are skipped.
					if((tmp.contactsName!= null && tmp.contactsName.startsWith(keyWord))
							|| (tmp.contactsNamePinYin!= null && tmp.contactsNamePinYin.toLowerCase().startsWith(keyWord.toLowerCase()))
							|| (tmp.contactsNumber != null && tmp.contactsNumber.startsWith(keyWord))) {
							src[i] = tmp;
							i++;
					}
				}
				
				EPhoneContact[] dest = new EPhoneContact[i];
				if(i > 0)
					System.arraycopy(src, 0, dest, 0, i);
				
				phoneContactsAdapter.ePhoneContacts = dest;
			}
			phoneContactsAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

}
