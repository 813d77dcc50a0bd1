/*
 * Shows a five-page swipeable help guide, left either by tapping the help image on the last page
 * or by continuing to swipe there. init reads the INTENT_FLAG_NAME boolean, and goMain then either
 * opens MainActivity with that flag and finishes, or simply goes back. Page-change callbacks
 * arrive through the indicator, which is bound to the pager, and they keep isEndPage and the
 * end-scroll counter in step with the current page.
 */
package com.lorleria.chaoyihui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.CirclePageIndicator;
import com.lorleria.chaoyihui.adapter.HelpGuideAdapter;

public class HelpGuideActivity
  extends ChaoYiHuiSubActivity
  implements ViewPager.OnPageChangeListener, View.OnClickListener
{
  private Button btnGo;
  private CirclePageIndicator cpiIndicator;
  public ImageLoader imageLoader = ImageLoader.getInstance();
  /**
   * The order here is the page order; the array length sets both the last-page index and the exit
   * threshold in onPageScrolled.
   */
  private int[] imgs = { R.drawable.chaoyihui_help_guide_1, R.drawable.chaoyihui_help_guide_2, R.drawable.chaoyihui_help_guide_3, R.drawable.chaoyihui_help_guide_4, R.drawable.chaoyihui_help_guide_5 };
  private boolean isEndPage = false;
  private int endNum = 0;
  private boolean flag = false;
  private ViewPager vpHelp;
  
  private void goMain()
  {
    if (this.flag)
    {
      Intent intent = new Intent(this, MainActivity.class);
      intent.putExtra("INTENT_FLAG_NAME", this.flag);
      startActivity(intent);
      finish();
    }
    else
    {
      onBackPressed();
    }
  }
  
  private void initViewPager()
  {
    HelpGuideAdapter helpGuideAdapter = new HelpGuideAdapter(this, this.imageLoader, this.imgs);
    this.vpHelp.setAdapter(helpGuideAdapter);
    this.cpiIndicator.setViewPager(this.vpHelp);
    // The dot indicator and the button are both set to GONE (8), so the user moves through the
    // guide only by swiping; the hidden indicator still relays page events.
    this.cpiIndicator.setVisibility(8);
    this.btnGo.setVisibility(8);
    this.vpHelp.setCurrentItem(0);
  }
  
  protected void findViews()
  {
    this.vpHelp = ((ViewPager)findViewById(R.id.vpHelp));
    this.btnGo = ((Button)findViewById(R.id.btnGo));
    this.cpiIndicator = ((CirclePageIndicator)findViewById(R.id.cpiIndicator));
  }
  
  protected void init()
  {
    initBar("帮助引导");
    initViewPager();
    if (getIntent().getExtras() != null) {
      this.flag = getIntent().getExtras().getBoolean("INTENT_FLAG_NAME");
    }
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.chaoyihui_activity_help_guide);
    findViews();
    init();
    setListener();
  }
  
  public void onClick(View v)
  {
    switch (v.getId())
    {
    case R.id.btnGo: 
      goMain();
      break;
    case R.id.ivHelpImg: 
      // A tap on the help image leaves the guide only from the last page.
      if (this.isEndPage) {
        goMain();
      }
      break;
    default: 
      break;
    }
  }
  
  public void onPageScrollStateChanged(int state) {}
  
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
  {
    // Counts repeated scroll events while resting on the last page; leaves after enough of them
    if ((position == this.imgs.length - 1) && (positionOffset == 0.0F) && (positionOffsetPixels == 0))
    {
      this.endNum += 1;
      // With five images, the guide exits on the sixth consecutive resting event at index 4;
      // because the test is equality, it fires only once per run of such events.
      if (this.endNum == 1 + this.imgs.length) {
        goMain();
      }
      return;
    }
    // Any scroll that is away from the last page, or only partly off it, resets the count to zero.
    this.endNum = 0;
  }
  
  public void onPageSelected(int position)
  {
    if (position < this.imgs.length - 1)
    {
      this.isEndPage = false;
      return;
    }
    this.isEndPage = true;
  }
  
  protected void setListener()
  {
    this.cpiIndicator.setOnPageChangeListener(this);
    this.btnGo.setOnClickListener(this);
  }
}
