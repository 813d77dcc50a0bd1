/*
 * Lets the user pick a friend to send a gift to, either by typing a phone number or code and
 * tapping the search icon, or by opening the phone-contacts list. onCreate binds the views first,
 * then init builds the subtitle, the HTTP connector and the contacts entry, and only then does the
 * search icon get its listener, so a search never runs before the connector exists. A user who is
 * found is passed to UserDetailsActivity through the app singleton's saved-state object, not
 * through the intent.
 */
package com.lorleria.chaoyihui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorleria.chaoyihui.entity.EUser;
import com.lorleria.chaoyihui.interfaces.ISimpleHandle;
import com.lorleria.chaoyihui.util.HttpConnector;
import com.lorleria.chaoyihui.util.LayoutUtil;
import com.lorleria.chaoyihui.util.Utils;

public class GiftActivity
  extends ChaoYiHuiSubActivity
  implements View.OnClickListener
{
  private EditText etValue;
  private HttpConnector httpConnector;
  private ImageView ivSearch;
  private LinearLayout llItems;
  private TextView tvSubTitle;
  
  private void searchUser()
  {
    // Input made only of whitespace counts as empty and just shows a toast; the untrimmed text is
    // what gets sent in the lookup.
    final String value = this.etValue.getText().toString();
    if ("".equals(value.trim()))
    {
      AppChaoYiHui.getSingleton().alertUtil.showToast("请输入手机号或暗号");
    }
    else
    {
      Utils.hideSoftInputFromWindow(this);
      AppChaoYiHui.getSingleton().alertUtil.showLoading("正在加载好友资料..");
      // The lookup is a network call, so it runs on a plain background thread and posts its result
      // back with runOnUiThread, because dialogs and startActivity have to run on the UI thread.
      new Thread()
      {
        public void run()
        {
          final EUser eUser = GiftActivity.this.httpConnector.getUserSimpleInfo(value);
          GiftActivity.this.runOnUiThread(new Runnable()
          {
            public void run()
            {
              // A null result is treated as "no such user": an alert is shown and this screen
              // stays open.
              if (eUser == null)
              {
                AppChaoYiHui.getSingleton().alertUtil.showAlert("该用户不存在", "无法找到该用户，请检查您输入的手机号或暗号是否正确。");
                return;
              }
              AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
              // Both the user and this activity are stored on the shared singleton before the
              // start call, so they are already in place when the next screen is created.
              AppChaoYiHui.getSingleton().objSaveState.flagUser = eUser;
              AppChaoYiHui.getSingleton().objSaveState.flagActivity = GiftActivity.this;
              GiftActivity.this.startActivity(new Intent(GiftActivity.this, UserDetailsActivity.class));
            }
          });
        }
      }.start();
    }
  }
  
  protected void findViews()
  {
    this.tvSubTitle = ((TextView)findViewById(R.id.tvSubTitle));
    this.llItems = ((LinearLayout)findViewById(R.id.llItems));
    this.ivSearch = ((ImageView)findViewById(R.id.ivSearch));
    this.etValue = ((EditText)findViewById(R.id.etValue));
  }
  
  protected void init()
  {
    initBar("赠送好友");
    // A caller may replace the subtitle through the INTENT_FLAG_CONTENT extra; without that extra
    // a default hint is shown.
    String subTitle = getIntent().getStringExtra("INTENT_FLAG_CONTENT");
    if (subTitle == null) {
      this.tvSubTitle.setText("可通过手机号或者暗号赠送好友");
    } else {
      this.tvSubTitle.setText(subTitle);
    }
    this.httpConnector = new HttpConnector();
    LayoutUtil.addSimpleItem(this, this.llItems, getLayoutInflater(), "drawable://" + R.drawable.chaoyihui_gift_phone_contacts, "赠送手机联系人", new ISimpleHandle()
    {
      public void handle()
      {
        GiftActivity.this.startActivity(new Intent(GiftActivity.this, PhoneContactsActivity.class));
        GiftActivity.this.finish();
      }
    }, -1, true);
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.chaoyihui_activity_gift);
    findViews();
    init();
    setListener();
  }
  
  public void onClick(View v)
  {
    switch (v.getId())
    {
    case R.id.ivSearch: 
      searchUser();
      break;
    default: 
      break;
    }
  }
  
  protected void setListener()
  {
    this.ivSearch.setOnClickListener(this);
  }
}
