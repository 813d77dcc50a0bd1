/*
 * Downloads files over HTTP into folders under AppConstant.DEFAULT_PATH on external storage, and
 * offers static helpers for media paths, EXIF rotation, saving bitmaps as PNG and copying files.
 * download fetches a URL and hands the body stream to saveData, which prepares the folder through
 * create and reports progress and outcome through an ISwitchHandle callback. updStartPageImg runs
 * that chain on a background thread for the start-page image, and downloadStartImgUpd records the
 * saved file when the callback reports success.
 */
package com.lorleria.chaoyihui.util;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.lorleria.chaoyihui.AppChaoYiHui;
import com.lorleria.chaoyihui.AppConstant;
import com.lorleria.chaoyihui.entity.EActivitie;
import com.lorleria.chaoyihui.interfaces.ISwitchHandle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class FileManager {
	/**
	 * Outcome codes are negative so the callback can tell them from the progress percentages 0 to
	 * 100 that saveData also passes.
	 */
	public static final int DOWNLOAD_OK = -1;
	public static final int DOWNLOAD_ERR = -2;
	/**
	 * 文件已经存在
	 */
	public static final int DOWNLOAD_COVER = -3;
	
	/**
	 * The mkdirs result is not checked, so true means external storage is mounted and the folder
	 * exists or its creation was attempted.
	 */
	public boolean create(String path){
		boolean isExtentSDCard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); 
		if (isExtentSDCard) {
			File fileRoot = new File(AppConstant.DEFAULT_PATH+path);
			try {
				if (!fileRoot.exists()) { 
					fileRoot.mkdirs();  
				} 
				return true;
			} catch (Exception e) {}
		}
		return false;
	}
	
	public void saveData(ISwitchHandle downloadUpd,long wholeSize,InputStream is,String floderPath,String filePath, boolean isCover){
		if(create(floderPath)){
			File file = new File(AppConstant.DEFAULT_PATH+floderPath+"/"+filePath);
			boolean isCreate=true;
			// An existing file is deleted when isCover is true; otherwise nothing is written and
			// only DOWNLOAD_COVER is reported.
			if(file.exists()){
				if(isCover){
					file.delete();
				}else{
					isCreate=false;
					downloadUpd.handle(DOWNLOAD_COVER);
				}
			}
			if(isCreate){
				OutputStream os=null;
				try {
					file.createNewFile();
					os = new FileOutputStream(file);
					byte[] buf = new byte[1024*4];
					long hasRead = 0l;
					int tempIndex=-1,len=0,nowIndex;
					while ((len = is.read(buf)) != -1) {
						os.write(buf, 0, len);
						hasRead += len;
						// Percent is bytes read over wholeSize: with wholeSize 100000, the first
						// 4096-byte read gives 4. When the size is unknown (getContentLength
						// returns -1), nowIndex stays equal to tempIndex, so no progress is sent.
						nowIndex=wholeSize>0?(int)(hasRead*100l/wholeSize):tempIndex;
						if(downloadUpd!=null){
							// Only even percentages that differ from the last one sent are
							// reported, e.g. 4, 8, 12; odd values are skipped.
							if(tempIndex!=nowIndex && nowIndex%2==0){
								tempIndex=nowIndex;
								downloadUpd.handle(tempIndex);
							}
						}
					}
					os.flush();
					if(downloadUpd!=null)
						downloadUpd.handle(DOWNLOAD_OK);
				} catch (Exception e) {
					e.printStackTrace();
					if(downloadUpd!=null)
						downloadUpd.handle(DOWNLOAD_ERR);
				} finally { 
					try {
						if(os!=null)
							os.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/***
	 * 下载图片
	 * @param downloadUpd
	 * @param uri
	 * @param floderPath
	 * @param filePath
	 * @param isCover
	 */
	public boolean download(ISwitchHandle downloadUpd,String uri,String floderPath,String filePath, boolean isCover){
		// Returns true when the response is 2xx with a body and saveData ran, whatever outcome
		// saveData reported to the callback; dividing the status by 100 accepts any 2xx, such as
		// 200 or 206.
		boolean flag=false;
	    HttpClient httpClient = new DefaultHttpClient();
	    HttpGet httpGet = new HttpGet(uri);
	    HttpResponse httpResponse;
		try {
			httpResponse = httpClient.execute(httpGet);
		    InputStream in = httpResponse.getEntity().getContent();
		    long wholeSize=httpResponse.getEntity().getContentLength();
		    if(in!=null && httpResponse.getStatusLine().getStatusCode()/100==2){
		    	saveData(downloadUpd,wholeSize,in,floderPath,filePath,isCover);
		    	flag=true;
		    }
		    if(in!=null)
		    	in.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	    return flag;
	}
	
	public static String getRealPathMediaImage(Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		// Reads the DATA column of the first row of a managed cursor on the current activity, i.e.
		// the file path the media provider stores for that image.
		Cursor cursor = AppChaoYiHui.getSingleton().currentActivity.managedQuery(uri, proj, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}
	
	private String loadContactPhotoThumbnail(String photoData) {
		return null;
	}
	//旋转图片
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		// createBitmap over the full source with this matrix builds a new bitmap sized to the
		// rotated image, e.g. 90 degrees turns 400x300 into 300x400.
		matrix.postRotate(angle);
		// 创建新的图片
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
	
    //判断图片显示的角度
	public static int readPictureDegree(String path) {
		// Maps the EXIF orientation tag to clockwise degrees; normal, missing, mirrored or
		// unreadable orientations give 0.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return degree;
	}
	
	public static void saveBitmapFile(Bitmap bitmap,String imageFileCurrentPath) {
		File file = new File(imageFileCurrentPath);
		try {
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			FileOutputStream out = new FileOutputStream(file);
			try {
				// PNG is lossless, so the quality value 100 does not change the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static boolean copyFile(File oldFile,File newFile){
		boolean flag=false;
		try {  
			int bytesum = 0; 
			// Returns false when the source does not exist or a read or write throws; deleteOnExit
			// only schedules deletion at VM exit, while the stream below overwrites the target
			// now.
			if (oldFile.exists()) { //文件存在时 
				newFile.deleteOnExit();
				InputStream inStream = new FileInputStream(oldFile.getAbsolutePath()); //读入原文件
				try {
					FileOutputStream fs = new FileOutputStream(newFile.getAbsolutePath()); 
					try {
						byte[] buffer = new byte[1024]; 
						int byteread = 0; //读取的字节数 
						while ( (byteread = inStream.read(buffer)) != -1) { 
							bytesum += byteread; //字节数 文件大小 
							System.out.println(bytesum); 
							fs.write(buffer, 0, byteread); 
						} 
					} finally {
						fs.close(); 
					}
				} finally {
					inStream.close(); 
				}
				flag = true;
			} 
		} catch (Exception e) { 
			e.printStackTrace();
		} 
		return flag;
	}

	public void updStartPageImg(final HttpConnector httpConnector){
		//软件启动页更新,在线程中执行
		new Thread(){
			// Runs on a new thread because the download blocks on network I/O. Code "-1" clears
			// stored start pages; "1" downloads only when the image URL is set and its id is not
			// stored yet.
			public void run() {
				//软件启动页更新
				EActivitie e=new EActivitie();
				String backCode=httpConnector.getStartPage(e);
				if("-1".equals(backCode)){
					AppChaoYiHui.getSingleton().dataSupport.clearStartPage();
				}else if("1".equals(backCode)){
					if(e.img!=null && !AppChaoYiHui.getSingleton().dataSupport.existStartPageByID(e.id)){
						final EActivitie e1=e;
						// The file goes to the startPage folder, named by the hash code of the
						// image URL, replacing any earlier file of that name.
						new FileManager().download(new ISwitchHandle() {
									public void handle(int code) {
										downloadStartImgUpd(code,e1);
									}
								}, AppConstant.URL_IMAGE_DEFAULT_FOLDER+e.img, "startPage", String.valueOf(e.img.hashCode()), true);
					}
				}
			};
		}.start();
	}
	private void downloadStartImgUpd(int code,EActivitie e){
		// Called on the download thread; progress values and DOWNLOAD_ERR are ignored.
		switch (code) {
		case DOWNLOAD_OK:
			// The hash is taken from the URL before e.img is reassigned, so the stored path uses
			// the same name download wrote.
			e.img=AppConstant.FILE_START_PAGE_PATH+"/"+String.valueOf(e.img.hashCode());
			AppChaoYiHui.getSingleton().dataSupport.addStartPageImg(e);
			break;
		default:break;
		}
	}
}
