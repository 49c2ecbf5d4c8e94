/*
 * Manages the app's SQLite database file: it creates the tables and seeds a default list of
 * navigation channels. On a fresh install SQLiteOpenHelper calls onCreate, which runs every CREATE
 * statement and then insertDefaultNavigation. When the stored version is lower than
 * DATABASE_VERSION it calls onUpgrade instead, which picks one branch by the stored version and
 * drops and recreates the tables that branch names. Dropping a table discards its rows, and every
 * path that recreates navigation reseeds it from the parallel arrays TITLES, URLS, CATEGORIES and
 * AppConfig.CHANNEL_TYPES. The seeding step queries the navigation table, so it must run after
 * that table exists.
 */
package com.zennotec.qd.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zennotec.qd.util.AppConfig;

import java.io.File;
import java.text.DecimalFormat;

public class DatabaseHelper extends SQLiteOpenHelper{
	/**
	 * Public table names; imageNav, retie, retie_func, news_list and news_detial have no CREATE
	 * statement in this class and appear only in onUpgrade's DROP statements.
	 */
	public static final String NAVIGATION_TABLE="navigation";//导航栏分类所在表
	public static final String IMAGE_NAV_TABLE="imageNav";//图片新闻
	public static final String TOUPIAO_TABLE="toupiao";//投票表
	public static final String ZONE_TABLE="zone";//社区分区表
	public static final String CLUB_TABLE="club";//社区俱乐部表
	public static final String RETIE_TABLE="retie";//跟帖存放表
	public static final String RETIE_FUNC_TABLE="retie_func";//跟帖功能表
	public static final String FAVORITE_TABLE="favorite";//收藏的表
	public static final String AD_CACHE_DATA_TABLE="ad_cache_data";//广告缓存表
	public static final String NEWS_CACHE_DATA_TABLE="news_cache_data";//咨询缓存表
	public static final String NEWS_DETAIL_TABLE="news_detial";//新闻详情表
	public static final String NEWS_LIST_TABLE="news_list";//新闻列表
	public static final String WELCOME_AD_TABLE="welcome_ad";//启动页广告
	public static final String READ_TABLE="read";//记录已读新闻表
	public static final String SEARCH_TABLE="search";//搜索
	public static final String VIDEO_TABLE="video";//视听
	
	private static final String DATABASE_NAME="QING_DAO_TONG.db";
	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade with the stored version as
	 * oldVersion; a stored 59 matches no branch there, so such an upgrade would leave every table
	 * unchanged.
	 */
	private static final int DATABASE_VERSION=59;
	/**
	 * Every CREATE statement uses IF NOT EXISTS, so running one against an existing table keeps
	 * its rows and columns; only a preceding DROP replaces an existing table's layout.
	 */
	private final String CREATE_WELCOME_AD_SQL="CREATE TABLE IF NOT EXISTS welcome_ad (url text,begin_time text,end_time text,adurl text,aid text,newstype text,title text,litpic text) ;";
	
	//以下为离线备份
	 private final	 String[] TITLES={"头条", "", "要闻", "青岛号", "爆料", "文娱", "房产","视频",  "民生", "教育","健康","财经", "家居",  "旅游",  "汽车", "体育",  "舆情", "政务"};
		
   	 /**
   	  * Matched to TITLES by index, so row i of navigation gets TITLES[i] and URLS[i]; for example,
   	  * index 7 pairs 视频 with NEWS_LIST_VIDEO_URL. Both arrays hold 18 entries, and if the lengths
   	  * differ insertDefaultNavigation inserts nothing.
   	  */
   	 private final	 String[] URLS={AppConfig.NEWS_LIST_BD_URL,AppConfig.NEWS_LIST_JDPD_URL,AppConfig.NEWS_LIST_JDXW_URL,AppConfig.NEWS_LIST_QDHAO_URL,AppConfig.NEWS_LIST_BL_URL,AppConfig.NEWS_LIST_YL_URL,AppConfig.NEWS_LIST_QDFC_URL,AppConfig.NEWS_LIST_VIDEO_URL,	
   			 									AppConfig.NEWS_LIST_MSBL_URL,AppConfig.NEWS_LIST_JY_URL,AppConfig.NEWS_LIST_JK_URL,AppConfig.NEWS_LIST_CJ_URL,	
                                           		 AppConfig.NEWS_LIST_QDJJ_URL,AppConfig.NEWS_LIST_QDLY_URL, AppConfig.NEWS_LIST_QDQC_URL,AppConfig.NEWS_LIST_TY_URL, AppConfig.NEWS_LIST_YUQING_URL, AppConfig.NEWS_LIST_DS_URL};
   	 
   	 /**
   	  * Read with the same index as TITLES, so only the first 18 values are stored, and all of
   	  * those are "0"; later entries are not read while TITLES has 18 entries.
   	  */
   	 private final    String[] CATEGORIES={"0","0","0","0","0","0","0","0",	
   			 			 						"0",	"0",	"0",	"0",	
   			 						"0",	"0",	"0",	"0",	"0",
   			 			            "0",	"0",
   			 			            "1",	"1",	"1",	"1",
   			 			            "2",	"2",	"2",	"2",	"2",	"2"
   			 		};
   	 
	 /**
	  * Every column has text affinity, so the integer isshow values inserted below are stored as
	  * the strings "1", "-1" or "0".
	  */
	 private final String CREATE_NAVIGATION_SQL="CREATE TABLE IF NOT EXISTS navigation (name text,isshow text,tableType text,position_index text,category text,url text) ;";
	 
	 private final String CREATE_TOUPIAO_SQL="CREATE TABLE IF NOT EXISTS toupiao (id text,message text);";
	 
	 private final String CREATE_ZONE_SQL="CREATE TABLE IF NOT EXISTS zone (position text,zone_title text) ;";
	 private final String CREATE_CLUB_SQL="CREATE TABLE IF NOT EXISTS club (id text,position text,zone_title text,club_title text) ;";
	 
	 private final String CREATE_READ_SQL="CREATE TABLE IF NOT EXISTS read (id text,topic_id text,board_id text,type text) ;"; 
	 /**
	  * search is the only table with a key; autoincrement gives each new row an increasing ID.
	  */
	 private final String CREATE_SEARCH_SQL="CREATE TABLE IF NOT EXISTS search (ID integer primary key autoincrement,name text,type text) ;";
	 private final String CREATE_VIDEO_SQL="CREATE TABLE IF NOT EXISTS video (id text,subject text,img text,url text,cnm text,vmin text,source text,pubdate text) ;";

	 private final String CREATE_AD_CACHE_DATA_SQL="CREATE TABLE IF NOT EXISTS ad_cache_data (id text,subject text,type text,cate text,memo text,img text,date text,newstime text,source text,newstype text,url text,cnm text) ;";
	 private final String CREATE_NEWS_CACHE_DATA_SQL="CREATE TABLE IF NOT EXISTS news_cache_data (id text,subject text,type text,cate text,memo text,img text,date text,newstime text,source text,newstype text,cnm text,imgs text,ads text,url text,click text) ;";

	 private final String CREATE_FAVORITE_SQL="CREATE TABLE IF NOT EXISTS favorite (id text,topic_id text,board_id text,title text,type text) ;";

	
	 private final String DROP_NAVIGATION_SQL="DROP TABLE IF EXISTS navigation";
	 private final String DROP_NEWS_CACHE_DATA_SQL="DROP TABLE IF EXISTS news_cache_data";
	 private final String DROP_AD_CACHE_DATA_SQL="DROP TABLE IF EXISTS ad_cache_data";
	 private final String DROP_FAVORITE_SQL="DROP TABLE IF EXISTS favorite";
	 private final String DROP_ZONE_SQL="DROP TABLE IF EXISTS zone";
	 private final String DROP_CLUB_SQL="DROP TABLE IF EXISTS club";
	 private final String DROP_IMAGE_NAV_SQL="DROP TABLE IF EXISTS imageNav";
	 private final String DROP_TOUPIAO_SQL="DROP TABLE IF EXISTS toupiao";
	 private final String DROP_RETIE_SQL="DROP TABLE IF EXISTS retie";
     private final String DROP_RETIE_FUNC_SQL="DROP TABLE IF EXISTS retie_func";
     private final String DROP_NEWS_LIST_SQL="DROP TABLE IF EXISTS news_list";
     private final String DROP_NEWS_DETAIL_SQL="DROP TABLE IF EXISTS news_detial";
     private final String DROP_WELCOME_AD_SQL="DROP TABLE IF EXISTS welcome_ad";
     private final String DROP_VIDEO_SQL="DROP TABLE IF EXISTS video";
	 
  
	 /**
	  * Pads to at least two digits: 0 becomes "00", 7 becomes "07" and 17 stays "17", so comparing
	  * position_index as text matches numeric order for indexes 0 to 99.
	  */
	 private DecimalFormat NUMBER_FORMAT=new DecimalFormat("#00");
	 
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Runs only when the file has no stored version. It builds all eleven tables and then seeds
	 * navigation, which must come after CREATE_NAVIGATION_SQL because seeding queries that table.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_NAVIGATION_SQL);
		db.execSQL(CREATE_NEWS_CACHE_DATA_SQL);
		db.execSQL(CREATE_AD_CACHE_DATA_SQL);
		db.execSQL(CREATE_FAVORITE_SQL);
		db.execSQL(CREATE_ZONE_SQL);
		db.execSQL(CREATE_CLUB_SQL);
		db.execSQL(CREATE_WELCOME_AD_SQL);
		db.execSQL(CREATE_READ_SQL);
		db.execSQL(CREATE_TOUPIAO_SQL);
		db.execSQL(CREATE_SEARCH_SQL);
		db.execSQL(CREATE_VIDEO_SQL);
		

		insertDefaultNavigation(db);
	}

	/**
	 * The branches are exclusive: each takes one stored version straight to the current schema
	 * rather than chaining, so a device on 54 runs only the 54 branch. Tables a branch does not
	 * name keep their rows; from 58, for example, favorite, read, search, video, ad_cache_data and
	 * welcome_ad survive.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	  // Every table listed here is dropped and onCreate rebuilds it and reseeds navigation; read,
	  // search and video are not dropped, so if they exist their rows survive the IF NOT EXISTS
	  // creates.
	  if(oldVersion<52){//说明是第一次安装新版，重新建表
		  db.execSQL(DROP_NAVIGATION_SQL);
		  db.execSQL(DROP_FAVORITE_SQL);
		  db.execSQL(DROP_IMAGE_NAV_SQL);
		  db.execSQL(DROP_AD_CACHE_DATA_SQL);
		  db.execSQL(DROP_NEWS_CACHE_DATA_SQL);
		  db.execSQL(DROP_ZONE_SQL);
		  db.execSQL(DROP_CLUB_SQL);
		  db.execSQL(DROP_TOUPIAO_SQL);
		  db.execSQL(DROP_RETIE_SQL);
		  db.execSQL(DROP_NEWS_LIST_SQL);
		  db.execSQL(DROP_NEWS_DETAIL_SQL);
		  db.execSQL(DROP_WELCOME_AD_SQL);
		  db.execSQL(DROP_RETIE_FUNC_SQL);
		  
		  onCreate(db);
		}else if(oldVersion==52){
			// read and toupiao are created here, a no-op if they already exist. navigation is
			// dropped before it is recreated so that insertDefaultNavigation finds it empty and
			// reseeds it; without the drop, the emptiness check would skip seeding.
			db.execSQL(CREATE_READ_SQL);
			db.execSQL(CREATE_TOUPIAO_SQL);
			
			db.execSQL(DROP_NAVIGATION_SQL);
			db.execSQL(CREATE_NAVIGATION_SQL);
			insertDefaultNavigation(db);
			
			db.execSQL(CREATE_SEARCH_SQL);
			db.execSQL(CREATE_VIDEO_SQL);
			
			// The retie tables are dropped without being recreated.
			db.execSQL(DROP_RETIE_SQL);
			db.execSQL(DROP_RETIE_FUNC_SQL);
			
			// Dropping before recreating clears the cached rows and gives the cache tables the
			// current column layout.
			db.execSQL(DROP_AD_CACHE_DATA_SQL);
			db.execSQL(DROP_NEWS_CACHE_DATA_SQL);
			db.execSQL(CREATE_AD_CACHE_DATA_SQL);
			db.execSQL(CREATE_NEWS_CACHE_DATA_SQL);
			
			db.execSQL(DROP_WELCOME_AD_SQL);
			db.execSQL(CREATE_WELCOME_AD_SQL);
		}else if(oldVersion==53){
			// Same steps as the 52 branch except that read is not created.
			db.execSQL(CREATE_TOUPIAO_SQL);
			
			db.execSQL(DROP_NAVIGATION_SQL);
			db.execSQL(CREATE_NAVIGATION_SQL);
			insertDefaultNavigation(db);
			
			db.execSQL(CREATE_SEARCH_SQL);
			db.execSQL(CREATE_VIDEO_SQL);
			
			db.execSQL(DROP_RETIE_SQL);
			db.execSQL(DROP_RETIE_FUNC_SQL);
			
			db.execSQL(DROP_AD_CACHE_DATA_SQL);
			db.execSQL(DROP_NEWS_CACHE_DATA_SQL);
			db.execSQL(CREATE_AD_CACHE_DATA_SQL);
			db.execSQL(CREATE_NEWS_CACHE_DATA_SQL);
			
			db.execSQL(DROP_WELCOME_AD_SQL);
			db.execSQL(CREATE_WELCOME_AD_SQL);
		}else if(oldVersion==54){
			// Same steps as the 53 branch except that toupiao is not created.
			db.execSQL(DROP_NAVIGATION_SQL);
			db.execSQL(CREATE_NAVIGATION_SQL);
			insertDefaultNavigation(db);
			
			db.execSQL(CREATE_SEARCH_SQL);
			db.execSQL(CREATE_VIDEO_SQL);
			
			db.execSQL(DROP_RETIE_SQL);
			db.execSQL(DROP_RETIE_FUNC_SQL);
			
			db.execSQL(DROP_AD_CACHE_DATA_SQL);
			db.execSQL(DROP_NEWS_CACHE_DATA_SQL);
			db.execSQL(CREATE_AD_CACHE_DATA_SQL);
			db.execSQL(CREATE_NEWS_CACHE_DATA_SQL);
			
			db.execSQL(DROP_WELCOME_AD_SQL);
			db.execSQL(CREATE_WELCOME_AD_SQL);
		}else if(oldVersion==55){

			// video is dropped and recreated here, unlike the 52 to 54 branches, where
			// CREATE_VIDEO_SQL alone leaves an existing video table as it was.
			db.execSQL(DROP_NAVIGATION_SQL);
			db.execSQL(DROP_VIDEO_SQL);
			db.execSQL(DROP_RETIE_SQL);
			db.execSQL(DROP_RETIE_FUNC_SQL);
			
			
			db.execSQL(CREATE_NAVIGATION_SQL);
			db.execSQL(CREATE_VIDEO_SQL);
			
			insertDefaultNavigation(db);
			
			db.execSQL(DROP_AD_CACHE_DATA_SQL);
			db.execSQL(DROP_NEWS_CACHE_DATA_SQL);
			db.execSQL(CREATE_AD_CACHE_DATA_SQL);
			db.execSQL(CREATE_NEWS_CACHE_DATA_SQL);
			
			db.execSQL(DROP_WELCOME_AD_SQL);
			db.execSQL(CREATE_WELCOME_AD_SQL);
		}else if(oldVersion==56){
			
			// From 56 both cache tables, video, welcome_ad and navigation are rebuilt; favorite,
			// zone, club, read, toupiao and search keep their rows.
			db.execSQL(DROP_AD_CACHE_DATA_SQL);
			db.execSQL(CREATE_AD_CACHE_DATA_SQL);
			db.execSQL(DROP_NEWS_CACHE_DATA_SQL);
			db.execSQL(CREATE_NEWS_CACHE_DATA_SQL);
			db.execSQL(DROP_VIDEO_SQL);
			db.execSQL(CREATE_VIDEO_SQL);
			db.execSQL(DROP_WELCOME_AD_SQL);
			db.execSQL(CREATE_WELCOME_AD_SQL);
			db.execSQL(DROP_NAVIGATION_SQL);
			db.execSQL(CREATE_NAVIGATION_SQL);
			insertDefaultNavigation(db);//重新赋值
		}else if(oldVersion==57){
			// Rebuilds the same five tables as the 56 branch in a different order; the only
			// ordering rule is that seeding follows CREATE_NAVIGATION_SQL.
			db.execSQL(DROP_VIDEO_SQL);
			db.execSQL(CREATE_VIDEO_SQL);
			db.execSQL(DROP_NEWS_CACHE_DATA_SQL);
			db.execSQL(CREATE_NEWS_CACHE_DATA_SQL);
	        db.execSQL(DROP_WELCOME_AD_SQL);
	         db.execSQL(CREATE_WELCOME_AD_SQL);
			db.execSQL(DROP_NAVIGATION_SQL);
			db.execSQL(CREATE_NAVIGATION_SQL);
			db.execSQL(DROP_AD_CACHE_DATA_SQL);
			db.execSQL(CREATE_AD_CACHE_DATA_SQL);
			insertDefaultNavigation(db);//重新赋值
		}else if(oldVersion==58){
			// From 58 only navigation and the news cache are rebuilt.
			db.execSQL(DROP_NAVIGATION_SQL);
			db.execSQL(CREATE_NAVIGATION_SQL);
			insertDefaultNavigation(db);//重新赋值
			
			db.execSQL(DROP_NEWS_CACHE_DATA_SQL);
			db.execSQL(CREATE_NEWS_CACHE_DATA_SQL);
			
			// Removes community.json from the app data directory if it is present; the result of
			// delete is ignored.
			File assets = new File(AppConfig.APP_DATA_DIR+"community.json");
			if(assets.exists()){
				assets.delete();
			}
		}
	}


	/**
	 * 动态导入默认导航栏
	 */
	private void insertDefaultNavigation(SQLiteDatabase db){
	
		// Returns without inserting when TITLES and URLS differ in length; CATEGORIES and
		// AppConfig.CHANNEL_TYPES are not checked but are indexed up to TITLES.length - 1.
		if(TITLES.length!=URLS.length)return;
		
		// Seeds only an empty table, so a navigation table that still holds rows keeps them and
		// gets no defaults.
		Cursor cursor = db.rawQuery("select * from navigation", null);
		
		// moveToFirst returns false when the query has no rows, and the cursor is closed before
		// any insert.
		boolean isEmpty = !cursor.moveToFirst();
		cursor.close();
		if(isEmpty){	
			for(int i=0;i<TITLES.length;i++){
				ContentValues values=new ContentValues();
			     values.put("name", TITLES[i]);
			     // With the 18 current titles, i stays below 19, so every row gets isshow 1 except
			     // index 1, the empty title, which gets -1; an index of 19 or more would get 0.
			     if(i<19){
			    	 if(i==1){
			    		 values.put("isshow", -1);//-1代表可以显示，但是不显示
			    	 }else{
			    		 values.put("isshow", 1);
			    	 }
			     }else{
			    	 values.put("isshow", 0);
			     }
			     // i+0 equals i, so index 3, for example, is stored as "03".
			     values.put("position_index", NUMBER_FORMAT.format(i+0));
			     // CHANNEL_TYPES is read by the same index, so it needs at least TITLES.length
			     // entries or this line throws ArrayIndexOutOfBoundsException.
			     values.put("tableType", AppConfig.CHANNEL_TYPES[i]);
			     values.put("url", URLS[i]);
			     values.put("category", CATEGORIES[i]);
			    
			     // Rows are inserted in index order from 0 to 17; insert returns -1 on failure,
			     // and that result is ignored here.
			     db.insert(NAVIGATION_TABLE, null, values);
			}
		}
	}

}
