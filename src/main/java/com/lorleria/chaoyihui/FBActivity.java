package com.lorleria.chaoyihui;

import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;
import com.lorleria.chaoyihui.util.PhotoUtils;
import com.lorleria.chaoyihui.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Feedback chat screen over one Conversation. It syncs every 10 seconds while open, on
 * pull-to-refresh and after each send, and shows an unread badge when developer replies arrive
 * while the list is scrolled up.
 */
public class FBActivity
  extends ChaoYiHuiSubActivity
{
  private static final long TIME_OUT = 5000L;
  private static final int TYPE_DEV_REPLY = 0;
  private static final int TYPE_USER_REPLY = 1;
  private Button btnSend;
  private Conversation conversation;
  private EditText etMessage;
  /**
   * Incremented by each goRefresh and reset to 0 by updGoRefreshUI. The timeout thread acts only
   * if the value is unchanged after 5 seconds, meaning no callback and no newer refresh came in.
   */
  private long goRefreshCode = 0L;
  /**
   * Set by both onDestroy and onBackPressed. The polling thread checks it to stop.
   */
  private boolean isDestroy = false;
  private ListMessageAdapter listMessageAdapter;
  private ListView lvMessage;
  private List<Reply> replys = new ArrayList();
  private SwipeRefreshLayout srlRefresh;
  private TextView tvUnreadMsgCount;
  private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  
  /**
   * Polls on a background thread. The flag is checked again after each 10-second sleep so no
   * refresh is posted once the screen is leaving. Polls pass false, so they never close a
   * pull-to-refresh spinner.
   */
  private void autoGoRefresh()
  {
    new Thread()
    {
      public void run()
      {
        try
        {
          while (!FBActivity.this.isDestroy)
          {
            sleep(10000L);
            if (FBActivity.this.isDestroy) {
              return;
            }
            FBActivity.this.runOnUiThread(new Runnable()
            {
              public void run()
              {
                FBActivity.this.goRefresh(false);
              }
            });
          }
          return;
        }
        catch (Exception e) {}
      }
    }.start();
  }
  
  /**
   * Posted so the selection runs after the list has applied the new item count. With no replies
   * the position is -1.
   */
  private void goLvMessageBottom()
  {
    this.lvMessage.post(new Runnable()
    {
      public void run()
      {
        FBActivity.this.lvMessage.setSelection(FBActivity.this.listMessageAdapter.getCount() - 1);
      }
    });
  }
  
  private void goRefresh(final boolean isCloseRefreshing)
  {
    // Bumped before sync starts so the timeout thread below captures this refresh's value.
    this.goRefreshCode += 1L;
    this.conversation.sync(new SyncListener()
    {
      public void onReceiveDevReply(List<Reply> newReplys)
      {
        FBActivity.this.updGoRefreshUI(isCloseRefreshing, newReplys.size() > 0);
        // The tag must already hold an Integer, set in init. New developer replies add to the
        // count the badge already shows.
        int unreadMsgCount = newReplys.size() + ((Integer)FBActivity.this.tvUnreadMsgCount.getTag()).intValue();
        // If the last reply is already visible, the user is reading the bottom, so there is no
        // badge and no vibration.
        if ((unreadMsgCount > 0) && (FBActivity.this.lvMessage.getLastVisiblePosition() != FBActivity.this.replys.size() - 1))
        {
          FBActivity.this.tvUnreadMsgCount.setTag(Integer.valueOf(unreadMsgCount));
          FBActivity.this.tvUnreadMsgCount.setText(unreadMsgCount + "");
          FBActivity.this.tvUnreadMsgCount.setVisibility(0);
          ((Vibrator)FBActivity.this.getSystemService("vibrator")).vibrate(500L);
        }
      }
      
      public void onSendUserReply(List<Reply> newReplys)
      {
        FBActivity.this.updGoRefreshUI(isCloseRefreshing, newReplys.size() > 0);
      }
    });
    // Resets the refresh UI if no sync callback arrived within the timeout
    new Thread()
    {
      public void run()
      {
        // A callback resets the code to 0, and a newer refresh bumps it. Either way the values
        // differ and this refresh's timeout does nothing.
        long code = FBActivity.this.goRefreshCode;
        try
        {
          sleep(TIME_OUT);
          if (code == FBActivity.this.goRefreshCode) {
            FBActivity.this.runOnUiThread(new Runnable()
            {
              public void run()
              {
                FBActivity.this.updGoRefreshUI(isCloseRefreshing, false);
              }
            });
          }
          return;
        }
        catch (InterruptedException e)
        {
          e.printStackTrace();
        }
      }
    }.start();
  }
  
  private void goSendMessage()
  {
    // Blank or whitespace-only input is ignored, but the text is sent untrimmed.
    if (!TextUtils.isEmpty(this.etMessage.getText().toString().trim()))
    {
      this.conversation.addUserReply(this.etMessage.getText().toString());
      this.listMessageAdapter.notifyDataSetChanged();
      goLvMessageBottom();
      this.etMessage.setText("");
      goRefresh(false);
    }
  }
  
  private void updGoRefreshUI(boolean isCloseRefreshing, boolean isChanged)
  {
    // Zeroing the code cancels the pending timeout for the refresh in progress.
    this.goRefreshCode = 0L;
    // Only a pull-to-refresh passes true. Sends and polls leave the spinner alone.
    if ((isCloseRefreshing) && (this.srlRefresh.isRefreshing())) {
      this.srlRefresh.setRefreshing(false);
    }
    if (isChanged) {
      this.listMessageAdapter.notifyDataSetChanged();
    }
  }
  
  private static int getCurrentAPIVersion()
  {
    return Build.VERSION.SDK_INT;
  }
  
  protected void findViews()
  {
    this.lvMessage = ((ListView)findViewById(R.id.lvMessage));
    this.btnSend = ((Button)findViewById(R.id.btnSend));
    this.etMessage = ((EditText)findViewById(R.id.etMessage));
    this.srlRefresh = ((SwipeRefreshLayout)findViewById(R.id.srlRefresh));
    this.tvUnreadMsgCount = ((TextView)findViewById(R.id.tvUnreadMsgCount));
  }
  
  protected void init()
  {
    initBar("在线客服");
    FeedbackAgent agent = new FeedbackAgent(this);
    String conversationId = AppChaoYiHui.getSingleton().myPreferences.getConversationId();
    // On the first visit a conversation is created and its id stored, so later visits reopen the
    // same thread.
    if (conversationId == null)
    {
      this.conversation = Conversation.newInstance(this);
      AppChaoYiHui.getSingleton().myPreferences.setConversationId(this.conversation.getId());
    }
    else
    {
      this.conversation = agent.getConversationById(conversationId);
    }
    this.replys = this.conversation.getReplyList();
    this.listMessageAdapter = new ListMessageAdapter();
    this.lvMessage.setAdapter(this.listMessageAdapter);
    // The unread counter lives in the tag, and it must be an Integer before any sync callback
    // unboxes it.
    this.tvUnreadMsgCount.setTag(Integer.valueOf(0));
    this.tvUnreadMsgCount.setVisibility(8);
    autoGoRefresh();
    goLvMessageBottom();
    this.uMengUtils.updFeedbackUserInfo();
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.chaoyihui_activity_fb);
    findViews();
    init();
    setListener();
  }
  
  protected void onDestroy()
  {
    this.isDestroy = true;
    super.onDestroy();
  }
  
  public void onBackPressed()
  {
    this.isDestroy = true;
    super.onBackPressed();
  }
  
  protected void setListener()
  {
    this.tvUnreadMsgCount.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        FBActivity.this.goLvMessageBottom();
      }
    });
    this.lvMessage.setOnScrollListener(new AbsListView.OnScrollListener()
    {
      public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount)
      {
        // Reaching the bottom of the list counts as reading everything, so the counter is reset
        // and the badge hidden.
        if (firstVisibleItem + visibleItemCount == totalItemCount)
        {
          FBActivity.this.tvUnreadMsgCount.setTag(Integer.valueOf(0));
          FBActivity.this.tvUnreadMsgCount.setVisibility(8);
        }
      }
      
      public void onScrollStateChanged(AbsListView absListView, int scrollState) {}
    });
    this.srlRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
    {
      public void onRefresh()
      {
        FBActivity.this.goRefresh(true);
      }
    });
    this.btnSend.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        FBActivity.this.goSendMessage();
      }
    });
  }
  
  class ListMessageAdapter
    extends BaseAdapter
    implements View.OnClickListener, View.OnLongClickListener
  {
    ListMessageAdapter() {}
    
    public int getCount()
    {
      return FBActivity.this.replys.size();
    }
    
    public Object getItem(int position)
    {
      return FBActivity.this.replys.get(position);
    }
    
    public long getItemId(int position)
    {
      return position;
    }
    
    /**
     * Type 0 is a developer reply (left layout). Any other type, including user replies, is 1
     * (right layout). Keep getViewTypeCount at 2 to match.
     */
    public int getItemViewType(int position)
    {
      if ("dev_reply".equals(FBActivity.this.replys.get(position).type)) {
        return TYPE_DEV_REPLY;
      }
      return TYPE_USER_REPLY;
    }
    
    public int getViewTypeCount()
    {
      return 2;
    }
    
    public View getView(int position, View convertView, ViewGroup parent)
    {
      Reply reply = FBActivity.this.replys.get(position);
      int itemViewType = getItemViewType(position);
      ReplyTag replyTag;
      // ListView hands back only views of the same type, so a tagged view already has the right
      // layout.
      if ((convertView != null) && (convertView.getTag() != null))
      {
        replyTag = (ReplyTag)convertView.getTag();
      }
      else
      {
        if (itemViewType == TYPE_USER_REPLY) {
          convertView = FBActivity.this.getLayoutInflater().inflate(R.layout.chaoyihui_message_list_item_right, null);
        } else {
          convertView = FBActivity.this.getLayoutInflater().inflate(R.layout.chaoyihui_message_list_item_left, null);
        }
        replyTag = new ReplyTag();
        replyTag.ivPhoto = ((ImageView)convertView.findViewById(R.id.ivPhoto));
        replyTag.tvUpdTime = ((TextView)convertView.findViewById(R.id.tvUpdTime));
        replyTag.tvMessage = ((TextView)convertView.findViewById(R.id.tvMessage));
        replyTag.tvMessage.setOnLongClickListener(this);
        replyTag.tvFailed = ((TextView)convertView.findViewById(R.id.tvFailed));
        // Only the right-hand (user) layout has a retry view
        if (replyTag.tvFailed != null) {
          replyTag.tvFailed.setOnClickListener(this);
        }
        replyTag.pbSending = ((ProgressBar)convertView.findViewById(R.id.pbSending));
        convertView.setTag(replyTag);
      }
      replyTag.tvMessage.setText(reply.content);
      // tvFailed and pbSending are used only for user rows. "not_sent" shows retry, and
      // "will_sent" or "sending" shows progress.
      if (itemViewType == TYPE_USER_REPLY)
      {
        if ("not_sent".equals(reply.status)) {
          replyTag.tvFailed.setVisibility(0);
        } else {
          replyTag.tvFailed.setVisibility(8);
        }
        if ((!"will_sent".equals(reply.status)) && (!"sending".equals(reply.status))) {
          replyTag.pbSending.setVisibility(8);
        } else {
          replyTag.pbSending.setVisibility(0);
        }
        PhotoUtils.updPhoto(FBActivity.this, replyTag.ivPhoto);
      }
      else
      {
        FBActivity.this.imageLoader.displayImage("drawable://" + R.drawable.chaoyihui_fb_dev_photo, replyTag.ivPhoto, FBActivity.this.defOptions2);
      }
      // Show the time only when at least 30 minutes passed since the previous reply
      boolean isShowUpdTime = true;
      // The first row has no previous reply, so it always shows its time.
      if (position > 0)
      {
        Reply lastReply = FBActivity.this.replys.get(position - 1);
        if (reply.created_at - lastReply.created_at < 1800000L) {
          isShowUpdTime = false;
        }
      }
      if (isShowUpdTime)
      {
        Date replyTime = new Date(reply.created_at);
        replyTag.tvUpdTime.setText(FBActivity.this.sdf.format(replyTime));
        replyTag.tvUpdTime.setVisibility(0);
      }
      else
      {
        replyTag.tvUpdTime.setVisibility(8);
      }
      return convertView;
    }
    
    public void onClick(View v)
    {
      switch (v.getId())
      {
      case R.id.tvFailed: 
        // Marks all failed replies for resending, redraws so progress shows in place of retry,
        // then syncs.
        for (Reply reply : FBActivity.this.replys) {
          if ("not_sent".equals(reply.status)) {
            reply.status = "will_sent";
          }
        }
        notifyDataSetChanged();
        FBActivity.this.goRefresh(false);
        break;
      default: 
        break;
      }
    }
    
    public boolean onLongClick(View v)
    {
      switch (v.getId())
      {
      case R.id.tvMessage: 
        Utils.copy(FBActivity.this, ((TextView)v).getText().toString());
        break;
      default: 
        break;
      }
      // Returning false leaves the long click unconsumed after copying.
      return false;
    }
    
    /**
     * Holds one row's views. tvFailed and pbSending are used only for user rows.
     */
    class ReplyTag
    {
      ImageView ivPhoto;
      ProgressBar pbSending;
      TextView tvFailed;
      TextView tvMessage;
      TextView tvUpdTime;
      
      ReplyTag() {}
    }
  }
}
