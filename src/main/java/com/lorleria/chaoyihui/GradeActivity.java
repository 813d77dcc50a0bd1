/*
 * Shows the account-grade screen: the header bar, the grade progress block filled by
 * Utils.updGradeUPUI, the user's photo, and a remote grade illustration loaded with the inherited
 * image loader and display options.
 */
package com.lorleria.chaoyihui;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorleria.chaoyihui.util.HttpConnector;
import com.lorleria.chaoyihui.util.PhotoUtils;
import com.lorleria.chaoyihui.util.Utils;

public class GradeActivity
  extends ChaoYiHuiSubActivity
{
  private ImageView ciPhoto;
  private HttpConnector httpConnector;
  private ImageView ivImg;
  
  protected void findViews()
  {
    this.ciPhoto = ((ImageView)findViewById(R.id.ciPhoto));
    this.ivImg = ((ImageView)findViewById(R.id.ivImg));
  }
  
  protected void init()
  {
    initBar("账号等级");
    this.httpConnector = new HttpConnector();
    Utils.updGradeUPUI(findViewById(R.id.llGrade));
    PhotoUtils.updPhoto(this, this.ciPhoto);
    // Scale the image to 95% of the screen width, keeping its 480x595 aspect ratio
    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)this.ivImg.getLayoutParams();
    params.width = ((int)(AppChaoYiHui.SCREEN_WIDTH * 0.95));
    // For example, on a 1080-pixel-wide screen the width is 1026 and the height is 1026 / 480 *
    // 595 ≈ 1271.8, which the int cast truncates to 1271.
    params.height = ((int)(params.width / 480.0F * 595.0F));
    this.ivImg.setLayoutParams(params);
    // The view's size is fixed before the download starts, so the layout of the image box does not
    // depend on when or whether the remote image arrives.
    this.imageLoader.displayImage(AppConstant.URL_IMAGE_DEFAULT_FOLDER_ICON + "chaoyihui_img_grade.png", this.ivImg, this.defOptions2);
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.chaoyihui_activity_grade);
    findViews();
    init();
    setListener();
  }
  
  protected void setListener() {}
}
