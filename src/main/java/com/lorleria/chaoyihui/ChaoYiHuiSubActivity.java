/*
 * Abstract base for the app's screens, handling shared setup in onCreate: the activity is
 * registered with the app singleton, its open animation is chosen from an intent flag, three
 * image-loading option sets are built, and an overlaid action bar is requested. Subclasses supply
 * findViews, init and setListener, then call initBar to set the title and pad their background
 * view below the overlaid bar. Lifecycle hooks track visibility, forward title-tagged pause and
 * resume events to UMengUtils, and on resume may re-run init after a login. Helpers cover sharing,
 * blocking and background bitmap loading, backgrounds, and location.
 */
package com.lorleria.chaoyihui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorleria.chaoyihui.entity.EListClass;
import com.lorleria.chaoyihui.entity.EUser;
import com.lorleria.chaoyihui.interfaces.ISimpleValueHandle;
import com.lorleria.chaoyihui.util.LocationUtil;
import com.lorleria.chaoyihui.util.ShowInputUtil;
import com.lorleria.chaoyihui.util.UMengUtils;
import com.lorleria.chaoyihui.util.UserUtils;
import com.lorleria.chaoyihui.util.Utils;

import java.util.List;

/**
 **Description 基础Activity，维护公共服务方法、设置、属性等.
 */
public abstract class ChaoYiHuiSubActivity extends SherlockFragmentActivity{
	
	/**
	 * The base itself calls only init, from updLoginUI, when a login is detected on resume.
	 */
	protected abstract void findViews();
	protected abstract void init();
	protected abstract void setListener();
	
	//Common Properties
	public DisplayImageOptions defOptions,defOptions2,defOptions3;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * True from onStart until onStop.
	 */
	public boolean isShow = false;
	public String title;
	
	/**
	 * Starts true, so a resume with no user only records the logged-out state. A refresh needs a
	 * switch from no user to a user.
	 */
	private boolean isUserLogin = true;
	
	public UMengUtils uMengUtils;
	public ShowInputUtil showInputUtil;
	public SearchView searchView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppChaoYiHui.getSingleton().addActivity(this);
		
		// The extra defaults to true. A false value passes -1 for both animations instead of the
		// open animations.
		if(getIntent().getBooleanExtra("INTENT_FLAG_IS_ANIMATION", true))overridePendingTransition(R.anim.chaoyihui_anim_open_enter, R.anim.chaoyihui_anim_open_exit);
		else overridePendingTransition(-1, -1);
		
		// All three option sets use RGB_565. defOptions, which caches nothing, backs every
		// getBitmap helper. defOptions2 caches on disk and shows a placeholder while loading, for
		// an empty URI, or on failure. defOptions3 caches on disk without a placeholder.
		defOptions = new DisplayImageOptions.Builder()
				.cacheOnDisk(false).cacheInMemory(false).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		defOptions2 = new DisplayImageOptions.Builder()
				.cacheOnDisk(true).showImageOnLoading(R.drawable.chaoyihui_loading_or_empty).showImageForEmptyUri(R.drawable.chaoyihui_loading_or_empty)
				.showImageOnFail(R.drawable.chaoyihui_loading_or_empty)
				.cacheInMemory(false).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		defOptions3 = new DisplayImageOptions.Builder()
				.cacheOnDisk(true).cacheInMemory(false).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		
		// requestWindowFeature must run before any content view is set. Subclasses call
		// setContentView only after super.onCreate returns.
		setActionBarTransparent();
		
		uMengUtils = new UMengUtils(this);
	}
	
	/* 关闭全屏透明 顶部状态栏 */
	public void closeFullScreenTransparent(){
		if(Utils.getCurrentAPIVersion() >= Build.VERSION_CODES.KITKAT) {            //4.4 及以上
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}
	
	/* 设置全屏透明 顶部状态栏 */
	public void setFullScreenTransparent(){
		if(Utils.getCurrentAPIVersion() >= Build.VERSION_CODES.KITKAT) {                //4.4 及以上
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}
	
	/* 设置Action透明 */
	private void setActionBarTransparent(){
		requestWindowFeature((long) Window.FEATURE_ACTION_BAR_OVERLAY);
	}
	
	/* 为背景View增加顶部内边距，避免内容被覆盖的ActionBar遮挡 */
	private void setActionBarTransparentPaddingTop(){
		// Looks for llBg first, then rlBg. post delays the work until after layout, so the action
		// bar height is measured. For example, a 144px bar plus a 72px status bar on KitKat or
		// later gives 216. The padding is only ever raised, never lowered.
		if(getSupportActionBar() != null){
			View viewFlag = findViewById(R.id.llBg);
			if(viewFlag == null)viewFlag = findViewById(R.id.rlBg);
			if(viewFlag != null){
				final View viewBg = viewFlag;
				viewFlag.post(new Runnable() {
					
					@Override
					public void run() {
						int pt = getSupportActionBar().getHeight();
						if(Utils.getCurrentAPIVersion() >= Build.VERSION_CODES.KITKAT){
							//Status
							pt += AppChaoYiHui.getSingleton().getStatusBarHeight();
						}
						//给View PADDING
						if(viewBg.getPaddingTop() < pt)viewBg.setPadding(viewBg.getPaddingLeft(), pt,
								viewBg.getPaddingRight(), viewBg.getPaddingBottom());
						
					}
				});
			}
		}
	}
	
	@Override
	/**
	 * 自动回退
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up acts like back on every screen except MainActivity. It returns true in both cases, so
		// the event is always consumed.
		switch (item.getItemId()) {
		case android.R.id.home:
			if(this.getClass() != MainActivity.class) {
				Utils.hideSoftInputFromWindow(this);
				onBackPressed();
			}
			return true;
		default:return super.onOptionsItemSelected(item);
		}
	}
	
	/* 配置Bar */
	public void initBar(String title)
	{
		// Only the first title is kept for the analytics calls in onResume and onPause. The action
		// bar, though, shows the argument on every call.
		if (TextUtils.isEmpty(this.title))this.title = title;
		if(getSupportActionBar() != null){
 			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
 			getSupportActionBar().setTitle(title);
 			setActionBarTransparentPaddingTop();
 		}
		setFullScreenTransparent();
	}
	
	/* 异步加载图片作为背景 */
	public void setBg(final View viewBg , final String url)
	{
		(new Thread(){
			@Override
			public void run() {
				// loadImageSync blocks, so it runs on a new thread. The background is then set on
				// the UI thread.
				final Bitmap bitmap = imageLoader.loadImageSync(url);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						viewBg.setBackgroundDrawable(new BitmapDrawable(bitmap));
					}
				});
			}
        }).start();
	}
	
	public void setBg(View viewBg , int bgRid)
	{
		viewBg.setBackgroundDrawable(getBitmapDrawable(bgRid));
	}
	
	public void setBg(int bgRid)
	{
		// Uses the same llBg-then-rlBg lookup. If neither view exists, nothing happens.
		View viewFlag = findViewById(R.id.llBg);
		View viewBg = viewFlag;
		if(viewFlag == null)
		{
			viewFlag = findViewById(R.id.rlBg);
			viewBg = viewFlag;
		}
		if(viewBg != null) 	setBg(viewBg,bgRid);
	}

	/* 关闭APP */
	public void closeApp(){
		AppChaoYiHui.getSingleton().closeApp();
	}
	
	//For Share 
	/* 长内容，配图内容带二维码 */
	public String getShareContentLong(boolean isAddUrl) {
		// User identity 1 selects one wording and any other value selects the other. The share URL
		// is appended only when isAddUrl is true.
		return (UserUtils.getUserIdentity() == 1? "我在用潮翼汇，随时随地寻找周边美食、娱乐、家政等服务，你也试试哦！":"我在用潮翼汇，记忆里的潮汕美食、美景、故事在这里都能找到，你也试试哦！")
				+ (isAddUrl ? getShareUrl() : "");
	}
	/* 短内容，配图内容带二维码 */
	private String getShareContent() {
		return UserUtils.getUserIdentity() == 1? "我在用潮翼汇，随时随地寻找周边服务，你也试试哦！":"我在用潮翼汇，最原汁原味的潮汕记忆在这里都能找到！";
	}
	/*URL*/
	private String getShareUrl(){
		return UserUtils.getUserIdentity() == 1? "http://www.app.example":"http://dwz.cn/WzMY8";
	}
	/*文章分享Title*/
	private String getShareTitle() {
		return UserUtils.getUserIdentity() == 1? "推荐一个能玩转周边的应用！":"下载潮翼汇，感受最美潮汕！";
	}
	/*默认图片*/
	private String getShareQrcode(){
		return UserUtils.getUserIdentity() == 1? "http://wap.app.example:8011/mag/uploadfiles/img/icon/share_qrcode.png"
				:"http://wap.app.example:8011/mag/uploadfiles/img/icon/share_qrcode2.png";
	}
	
	public void showShare() {
		String title = getShareTitle();
		String turl = getShareUrl();
		// Passing null for the bitmap makes showShare fall back to the app logo. The long content
		// leaves out the URL because the URL is passed separately.
		showShare(title,  getShareContent(), title , getShareContentLong(false), null, turl, getShareQrcode(),false);
	}
	

	public void showShareUseHttpImg(String title,String content,String titleLong,String contentLong,String imgHttpPath,
			String url,String qrCodeImgPath,boolean isRegister) {
		showShareUseHttpImg( title, content, titleLong, contentLong, imgHttpPath, url, qrCodeImgPath, isRegister, null);
	}
	
	public void showShareUseHttpImg(final String title,final String content,final String titleLong,final String contentLong,
			String imgHttpPath,final String url,final String qrCodeImgPath,final boolean isRegister, final String shareType) {
		// loadBitmap shows a loading prompt and delivers the bitmap to this callback on the UI
		// thread.
		loadBitmap(imgHttpPath, new ISimpleValueHandle() {
			
			@Override
			public void handle(Object obj) {
				// The comparison ignores case, and a null shareType fails it safely. Only "circle"
				// takes the reduced circle share, which drops the titles, the QR code and the
				// register flag.
				if("circle".equalsIgnoreCase(shareType)){
					uMengUtils.openShareContentForCircle(content, contentLong, (Bitmap)obj, url);
				}else{
					showShare(title, content, titleLong, contentLong, (Bitmap)obj, url, qrCodeImgPath, isRegister);
				}
			}
		});
	}
	
	public void showShare(String title, String content , String titleLong, String contentLong, Bitmap extraData,
			String url,String qrCodeImgPath,boolean isRegister) {
		
		//分享前关闭当前已显示的PopupWindow
		AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
		// A null or empty URL becomes the identity-based default. A null bitmap becomes the app
		// logo, loaded synchronously on the caller's thread.
		if(TextUtils.isEmpty(url))url = this.getShareUrl();
		uMengUtils.openShareContent(title, content, titleLong, contentLong,
				extraData == null ? getBitmap(R.drawable.chaoyihui_app_logo) : extraData, url,qrCodeImgPath,isRegister);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Each start makes this activity the singleton's current one.
		AppChaoYiHui.getSingleton().currentActivity = this;
		isShow = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		isShow = false;
	}
	
	@Override
	public void finish() {
		super.finish();
		// HelpGuideActivity closes with the open animations. Other activities use the close
		// animations unless the intent flag is false.
		if(this instanceof HelpGuideActivity)overridePendingTransition(R.anim.chaoyihui_anim_open_enter,R.anim.chaoyihui_anim_open_exit);
		else{
			if(getIntent().getBooleanExtra("INTENT_FLAG_IS_ANIMATION", true))overridePendingTransition(R.anim.chaoyihui_anim_close_enter,R.anim.chaoyihui_anim_close_exit);
			else overridePendingTransition(-1, -1);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Exceptions from super.onDestroy are swallowed so that uMengUtils.onDestroy still runs.
		try{
			super.onDestroy();
		}catch(Exception e){
		}
		uMengUtils.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		uMengUtils.onResume(title);
		updLoginUIs();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		uMengUtils.onPause(title);
	}
	
	private void updLoginUIs(){
		// Four activity types re-run init after a login. ListViewTabsActivity searches again only
		// when the saved state holds at least two list classes and the second is
		// TYPE_FREE_TRADE_MY_LOG. Other activities never refresh here.
		if (this instanceof RegistrationActivity || this instanceof ProviderDetailsActivity || this instanceof ProviderMainActivity || this instanceof WheelSlotActivity){
			updLoginUI(false);
		}else if(this instanceof ListViewTabsActivity 
				&& AppChaoYiHui.getSingleton().objSaveState != null && AppChaoYiHui.getSingleton().objSaveState.eListClasses != null){
			List<EListClass> cs = AppChaoYiHui.getSingleton().objSaveState.eListClasses;
			if(cs.size() > 1 && cs.get(1).type == AppConstant.TYPE_FREE_TRADE_MY_LOG) updLoginUI(true);
		}
	}
	
	private void updLoginUI(boolean isFragment){
		EUser eUser = UserUtils.getUserInfo();
		// Trace: the first resume with no user sets the flag false. After the user logs in
		// elsewhere, the next resume finds a user, sets it true and refreshes once. Later resumes
		// do nothing.
		if(!isUserLogin &&  eUser != null){
			isUserLogin = true;
			if(isFragment) ((ListViewTabsActivity)this).searchData("");
			else init();
		}else if(eUser == null){
			isUserLogin = false;
		}
	}
	
	
	public BitmapDrawable getBitmapDrawable(int id){
		return new BitmapDrawable(getBitmap(id));
	}
	
	public Bitmap getBitmap(int id){
		return imageLoader.loadImageSync("drawable://" + id,defOptions);
	}
	
	public BitmapDrawable getBitmapDrawable(String path){
		return new BitmapDrawable(getBitmap(path));
	}
	
	public Bitmap getBitmap(String path){
		if(!path.startsWith("http://") && !path.startsWith("https://"))
			return imageLoader.loadImageSync("file:///" + path,defOptions);
		else return imageLoader.loadImageSync(path,defOptions);
	}
	
	public void loadBitmap(final String path,final ISimpleValueHandle iSimpleValueHandle){
		AppChaoYiHui.getSingleton().alertUtil.showLoading("加载中..");
		(new Thread(){
			@Override
			public void run() {
				// Runs on a worker thread because getBitmap blocks. The handler receives the
				// result on the UI thread.
				final Bitmap bitmap = getBitmap(path);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						iSimpleValueHandle.handle(bitmap);
					}
				});
			}
        }).start();
	}
	
	public BitmapDrawable getBitmapDrawableAssest(String path){
		return new BitmapDrawable(getBitmapAssest(path));
	}
	
	public Bitmap getBitmapAssest(String path){
		// path is relative to the app's assets folder.
		return imageLoader.loadImageSync("assets://" + path,defOptions);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//Cancel the action
		if((keyCode == KeyEvent.KEYCODE_BACK) && showInputUtil != null && showInputUtil.rlShadow.getVisibility() == View.VISIBLE){
			if(showInputUtil.isBackHide)showInputUtil.hideInput();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private LocationUtil locationUtil;
	public void startlocation(boolean isActionBarPrompt,ISimpleValueHandle iSimpleValueHandle){
		// Created once, on the first request, and reused for later location starts.
		if(locationUtil == null)locationUtil = new LocationUtil(this);
		
		locationUtil.startLocation(iSimpleValueHandle,isActionBarPrompt);
	}
}
