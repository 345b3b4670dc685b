/*
 * Singleton that talks to the game server for user name, ranking, score submission, the list of
 * other apps and an ad index, and caches icon files for those apps on external storage.
 * setResources must run first: it stores the Context and Resources and reads the device id into
 * IMEI, which most requests send. Every request is a JSON object passed through getByteArr and
 * HttpUtil.sendPost, and almost every failure is printed and swallowed, leaving the previous
 * cached value in place. Static flags make the user-info, ranking and app-list loads stop
 * repeating once they have succeeded.
 */
package com.li.game.newTen.manager;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.li.game.newTen.domain.AppConfig;
import com.li.game.newTen.domain.AppConfigGroup;
import com.li.game.newTen.domain.Constant;
import com.li.game.newTen.domain.DownLoadIconInfo;
import com.li.game.newTen.domain.User;
import com.li.game.newTen.domain.UserRank;
import com.li.game.newTen.domain.UserRankGroup;
import com.li.game.newTen.util.HttpUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class ResourceManager {
	
	private static Context mContext;
	
	private static Resources resources;
	
	private static final int APP_ID = 1005;
	
	//唯一用户标识
	public static volatile String IMEI = "";
	
	public static volatile String NAME = "";
	
	/**
	 * Highest score this process has had accepted by the server; submitScore sends only values
	 * above it.
	 */
	private static volatile int RANK_VALUE = 0;
	
	private static final String GAME_NAME = "mGame";
	
	private static final String APP_ID_FLAG = "appId";
	
	private static final String AD_INDEX = "ad_index";
	
	private static final String IMEI_FLAG = "imei";
	
	private static final String KEY_FLAG = "key";
	
	private static final String NAME_FLAG = "name";
	
	private static final String RANK_VALUE_FLAG = "rankValue";
	
	//图标大小
	private static final int ICON_SIZE = 150;
	
	/**
	 * 图标文件目录
	 */
	private File iconDirectory;
	
	/**
	 * True until the first setResources call, so later calls only return IMEI without touching the
	 * Context again.
	 */
	private volatile boolean isInit = true;
	
	private volatile boolean isInitUser = false;
	
	/**
	 * 服务器请求域名前缀
	 */
	public final static String SERVER_URL = System.getProperty("newTen.serverUrl", "http://203.0.113.10:18081/");
	
	public final static String ACQUIRE_APP = "acquireApps";
	public final static String DOWNLOAD_NAME = "downLoadIcon";
	public final static String QUERY_RANK = "queryRank";
	public final static String SUBMIT_SCORE = "submitScore";
	public final static String CHANGE_NAME = "changeName";
	public final static String USER_INFO = "acquireUserInfo";
	public final static String AD_STAT = "adShowStat";
	public final static String SYS_CONFIG = "acquireConfig";
	
	
	public static String ACQUIRE_APP_URL = SERVER_URL + ACQUIRE_APP;
	
	public static String DOWNLOAD_URL = SERVER_URL + DOWNLOAD_NAME ;
	
	public static String QUERY_RANK_URL = SERVER_URL + QUERY_RANK ;
	
	public static String SUBMIT_SCORE_URL = SERVER_URL + SUBMIT_SCORE ;
	
	public static String CHANGE_NAME_URL = SERVER_URL + CHANGE_NAME ;
	
	public static String USER_INFO_URL = SERVER_URL + USER_INFO ;
	
	public static String AD_STAT_URL = SERVER_URL + AD_STAT ;
	
	public static String SYS_CONFIG_URL = SERVER_URL + SYS_CONFIG ;
	
	public final static String ICON_FIX = ".jpg";
	
	public final static String FILE_PATH = Environment.getExternalStorageDirectory() + File.separator + GAME_NAME ;
	
	private static ResourceManager manager = new ResourceManager();
	
	/**
	 * Replaced as a whole by loadMoreGames rather than modified, so a caller holding the old list
	 * keeps a consistent snapshot.
	 */
	private static List<AppConfig> appInfoList = new ArrayList<AppConfig>();
	
	private static AppConfig thisAppConfig = null;
	
	private volatile int adIndex = 0;
	
	/**
	 * Stays true until one app-list load completes, so loadMoreGames keeps retrying after blank
	 * replies or errors.
	 */
	private static volatile boolean isUpdateMoreGame = true;
	
	/**
	 * Cleared only once a non-empty ranking arrives.
	 */
	private static volatile boolean isUserRank = true;
	
	private List<UserRank> userRankList = new ArrayList<UserRank>();
	
	private ResourceManager(){
		
	}
	
	public static ResourceManager getInstance(){
		
		return manager;
	}
	
	private void initImei(){
		
		TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);  
		String imei=telephonyManager.getDeviceId();
		
		IMEI =  imei ;
		
	}
	
	/**
	 * Returns IMEI on every call, including calls after the first that skip initialization.
	 */
	public String setResources( Context context ){
		
		if( isInit ){
			
			mContext = context ;
			
			resources = context.getResources();
			
			initImei();
			
			isInit = false;
			
			iconDirectory = new File(FILE_PATH);
			
			// mkdir creates only the last path element and its result is not checked, so a failed
			// creation surfaces later when icon files are written.
			if(!iconDirectory.exists()) iconDirectory.mkdir();
		}
		
		return IMEI ;
	}
	
	public boolean isShowMoreGame(){
		
		return appInfoList.size() > 0;
	}
	
	public List<AppConfig> getAppInfoList(){
		
		return appInfoList;
	}
	
	public List<UserRank> getUserRankList(){
		
		return this.userRankList;
	}
	
	public void changeName( String modifyName ){
		
		try {
			
			// Blank names and the current NAME are skipped without a request.
			if( modifyName == null || "".equals(modifyName.trim()) || modifyName.equals(NAME) ) return ;
			
			JSONObject jsonObject = new JSONObject();
			
			jsonObject.put(APP_ID_FLAG, APP_ID);
			
			jsonObject.put(IMEI_FLAG, IMEI);
			
			jsonObject.put(NAME_FLAG, modifyName);
			
			byte[] bArr = getByteArr(jsonObject);
			
			String msg = HttpUtil.sendPost(CHANGE_NAME_URL, bArr);
			
			User user = JSON.parseObject(msg, User.class);
			
			// The server's reply decides the name, and only when it equals the requested one is
			// the ranking refreshed to show it.
			NAME = user.getName();
			
			if( NAME.equals(modifyName)  ){
				
				//刷新排行榜
				List<UserRank> list = getUserRankInfos();
				
				this.userRankList = list;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public void submitScore( int rankValue ){
		
		if( rankValue > RANK_VALUE ){
			
			try {
				JSONObject jsonObject = new JSONObject();
				
				jsonObject.put(APP_ID_FLAG, APP_ID);
				
				jsonObject.put(IMEI_FLAG, IMEI);
				
				jsonObject.put(RANK_VALUE_FLAG, rankValue);
				
				byte[] bArr = getByteArr(jsonObject);
				
				String msg = HttpUtil.sendPost(SUBMIT_SCORE_URL, bArr);
				
				//刷新排行榜
				if( msg.indexOf(Constant.SUC_FLAG) != -1 ){
					
					List<UserRank> list = getUserRankInfos();
					
					this.userRankList = list;
					
					RANK_VALUE = rankValue;
					
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void submitAdStat(){
		
		try {
			JSONObject jsonObject = new JSONObject();
			
			jsonObject.put(APP_ID_FLAG, APP_ID);
			
			byte[] bArr = getByteArr(jsonObject);
			
			HttpUtil.sendPost(AD_STAT_URL, bArr);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initAdIndex(){
		
		try {
			JSONObject jsonObject = new JSONObject();
			
			jsonObject.put(KEY_FLAG, AD_INDEX);
			
			byte[] bArr = getByteArr(jsonObject);
			
			String content  = HttpUtil.sendPost(SYS_CONFIG_URL, bArr);
			
			// A reply that is not a plain integer throws here and leaves adIndex unchanged.
			int index = Integer.parseInt(content);
			
			//获取广告序号
			adIndex = index;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	
	public void initUserInfo(){
		
		try {
			// Once a name has been fetched, later calls send nothing.
			if( !this.isInitUser ){
				
				JSONObject jsonObject = new JSONObject();
				
				jsonObject.put(APP_ID_FLAG, APP_ID);
				
				jsonObject.put(IMEI_FLAG, IMEI);
				
				byte[] bArr = getByteArr(jsonObject);
				
				String content = HttpUtil.sendPost(USER_INFO_URL, bArr);
				
				User user = JSON.parseObject(content, User.class);
				
				NAME = user.getName();
				
				this.isInitUser = true;
			}
			
		} catch (Exception e) {
			
			// Any failure, network or parse, makes the device id the display name, and isInitUser
			// stays false so the next call retries.
			NAME = IMEI;
			
			e.printStackTrace();
		}
		
	}
	
	public void initUserRankInfo(){
		
		if( isUserRank ){
			
			List<UserRank> list = getUserRankInfos();
			
			// An empty list, including the one returned on failure, leaves the flag set so the
			// next call fetches again.
			if( list.size() > 0 ){
				
				this.userRankList = list;
				
				isUserRank = false;
			}
			
		}
		
	}
	
	private List<UserRank> getUserRankInfos(){
		
		List<UserRank> list = null;
		
		try {
			JSONObject jsonObject = new JSONObject();
			
			jsonObject.put(APP_ID_FLAG, APP_ID);
			
			jsonObject.put(IMEI_FLAG, IMEI);
			
			byte[] bArr = getByteArr(jsonObject);
			
			String content = HttpUtil.sendPost(QUERY_RANK_URL, bArr);
			
			
			UserRankGroup group = JSON.parseObject(content, UserRankGroup.class);
			
			list = group.getRankList();
			
		} catch (Exception e) {
			
			// Failure yields an empty list, so callers see no ranking rather than an exception.
			list = new ArrayList<UserRank>();
			
			e.printStackTrace();
		}
		
		return list;
	}
	
	public AppConfig getThisAppConfig(){
		
		return thisAppConfig ;
	}
	
	public void loadMoreGames(){
		
		AppConfigGroup group = null ;
		
		try {
			
			// This return sits inside the method before initAdIndex, so after a successful load
			// later calls also skip the ad index request.
			if( !isUpdateMoreGame ) return ;
			
			JSONObject jsonObject = new JSONObject();
			
			// -1 is sent here where other requests send APP_ID.
			jsonObject.put(APP_ID_FLAG, -1);
			
			byte[] bArr = getByteArr(jsonObject);
			
			String content = HttpUtil.sendPost(ACQUIRE_APP_URL, bArr);
			
			System.out.println(jsonObject.toString() + "------------------>" + content );
			
			if( content == null || "".equals(content.trim())){
				initAdIndex();
				return ;
			}
			
			group = JSON.parseObject(content, AppConfigGroup.class);
			
			List<AppConfig> appList = group.getAppList();
			
			List<AppConfig> tempList = new ArrayList<AppConfig>();
			
			for( AppConfig config : appList ){
				
				// The entry whose id equals APP_ID is remembered as this app's config while still
				// being kept in the list.
				if( config.getAppId() == APP_ID ){
					
					thisAppConfig = config;
				}
				
				// Icons are fetched one by one on the calling thread before the list is published.
				loadAppIcon(config);
				
				tempList.add(config);
			}
			
			// The new list is swapped in only after every icon attempt, so readers never see a
			// half-built list.
			appInfoList = tempList ;
			
			//加载完成
			isUpdateMoreGame = false;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//获取广告序号
		initAdIndex();
	}
	
	private void loadAppIcon( AppConfig config ){
		
		// Icons are keyed by app id, so an existing file is reused and never refreshed.
		String iconPath = FILE_PATH + File.separator + config.getAppId() + ICON_FIX ;
		
		File iconFile = new File(iconPath);
		
		//文件不存在
		if(!iconFile.exists()){
			
			JSONObject jObj = new JSONObject();
			
			jObj.put(APP_ID_FLAG, config.getAppId());
			
			try {
				
				byte[] bArr = getByteArr(jObj);
				String content = HttpUtil.sendPost(DOWNLOAD_URL, bArr);
				
				DownLoadIconInfo info = JSON.parseObject(content, DownLoadIconInfo.class);
				
				if( info.getByteArr() != null ){
					
					saveFile(iconFile, info.getByteArr());
				}
				
			} catch (Exception e) {
				
			}
			
		}
		
	}
	
	public Drawable getIconDrawable( AppConfig config ){
		
		String iconPath = FILE_PATH + File.separator + config.getAppId() + ICON_FIX ;
		
		// A missing or unreadable file makes decodeFile return null, and the drawable then wraps a
		// null bitmap.
		Bitmap bitmap = decodePathAsBitmap(iconPath, ICON_SIZE, ICON_SIZE);
		
		return new BitmapDrawable(resources, bitmap);
	}

	private static void saveFile(File outFile,byte[] byteArr){
		
		if(outFile != null){
			
			if(outFile.exists()){
				outFile.delete();
			}
			
			BufferedOutputStream bos = null;
			FileOutputStream fos = null;
			
			try {
				// Opened in append mode, but the old file was deleted just above, so the result
				// holds only the new bytes.
				fos = new FileOutputStream(outFile,true);
				bos = new BufferedOutputStream(fos);
				bos.write(byteArr);
				
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (bos != null) {
					try {
						// The buffered stream is closed first so its buffer is flushed into the
						// file stream before that is closed.
						bos.close();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
				if (fos != null) {
					try {
						fos.close();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			}
		}
	}
	
	public static Bitmap decodePathAsBitmap(String filePath , int width , int height) {  
	    
	    BitmapFactory.Options option = new BitmapFactory.Options();  
	    option.inJustDecodeBounds = true;  
	    //获取图像大小信息  
	    BitmapFactory.decodeFile(filePath, option);  
	    //获取合适的 inSamplingSize值（压缩比例）   
	    option.inSampleSize = calculateInSampleSize(option, width, height);  
	    //解码获取适当大小的图片Bitmap  
	    option.inJustDecodeBounds = false;  
	    return BitmapFactory.decodeFile(filePath, option);  
	}  
	
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,   
	        int reqHeight) {  
	    int inSampleSize = 1;  
	    final int height = options.outHeight;  
	    final int width = options.outWidth;  
	    //获取图片大小 和 目标显示位置的大小 的缩放比例  
	    if (height > reqHeight || width > reqWidth) {  
	        final int heightRatio = Math.round((float) height / (float) reqHeight);  
	        final int widthRatio = Math.round((float) width / (float) reqWidth);  
	        // The smaller ratio is used so both sides stay at least about the requested size; a
	        // 600x450 image for 150x150 gives ratios 4 and 3 and a sample size of 3.
	        inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;  
	        if (inSampleSize <= 0) inSampleSize = 1 ;
	    }  
	    return inSampleSize;  
	} 
	
	private byte[] getByteArr(JSONObject json){
		
		StringBuffer sb = new StringBuffer();
		
		// The body is a form-style field, data= followed by the URI-encoded JSON text.
		sb.append("data");
		sb.append("=");
		sb.append(Uri.encode(json.toJSONString()));
		
		String result = sb.toString();
		
		// Starting from an empty array means an encoding failure sends an empty body instead of
		// throwing.
		byte[] bArr = new byte[0];
		
		try {
			bArr = result.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return bArr ;
	}
	
	public int getAdIndex(){
		
		return this.adIndex;
	}
}
