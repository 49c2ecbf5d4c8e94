/*
 * Defines the schema of the app's local SQLite database and keeps it at version 53. On a fresh
 * install, onCreate creates every table and seeds the navigation table with 37 news channels. On
 * an upgrade from version 52 or later, the existing navigation rows are kept and two channels are
 * appended after the highest position. The favorite table is also kept in that case. Every other
 * cached table is dropped, and onCreate then rebuilds whatever is missing. Seeding is skipped
 * whenever navigation already has rows, so channel order and visibility survive the rebuild.
 */
package com.zennotec.qd.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zennotec.qd.util.G;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * SQLiteOpenHelper compares DB_VERSON with the version stored on the device when the database is
 * first opened, and calls onCreate or onUpgrade from that comparison.
 */
public class DBHelper extends SQLiteOpenHelper {
	//DB name
	private static final String DB_NAME = "QING_DAO_TONG.db";
	//DB version
	private static final int DB_VERSON = 53;
	//News nativation的相关内容
	private final String[] navigationName={"头条","青青岛","焦点","体育","文娱",
			"房产","汽车","旅游","家居","财经",
			"教育","健康","消费","舆情","婚嫁",
			"民生","黄岛","电商","市南","市北",
			"崂山","李沧","城阳","即墨","胶州",
			"平度","莱西","青岛早报","青岛晚报","青岛日报",
			"老年生活报","青岛心发现","青岛早知道","吃喝玩乐在青岛","张大报早",
            "王林拍青岛","在青岛"};
	//A environment setting of news data
	private final String[] navigationUrl = new String[]{
			G.NEWS_LIST_BD,
			"http://club.portal.example/imobile/index.php?page=1&title=%E5%A4%B4%E6%9D%A1&type=newsapp",
			G.NEWS_LIST_SS, G.NEWS_LIST_TY, G.NEWS_LIST_YL, 
			G.NEWS_LIST_FC,G.NEWS_LIST_QC,G.NEWS_LIST_LY,G.NEWS_LIST_JJ,G.NEWS_LIST_CJ,
			G.NEWS_LIST_JY,G.NEWS_LIST_JK,G.NEWS_LIST_XF,G.NEWS_LIST_YQ, G.NEWS_LIST_HJ,	
			G.NEWS_LIST_MS,G.NEWS_LIST_HD,G.NEWS_LIST_DS,G.NEWS_LIST_SN,G.NEWS_LIST_SB,
			G.NEWS_LIST_LS,G.NEWS_LIST_LC,G.NEWS_LIST_CY,G.NEWS_LIST_JM,G.NEWS_LIST_JZ,
			G.NEWS_LIST_PD,G.NEWS_LIST_LX,G.NEWS_LIST_ZB,G.NEWS_LIST_WB,G.NEWS_LIST_RB,
			G.NEWS_LIST_LAO,G.NEWS_LIST_XIN,G.NEWS_LIST_ZAO,G.NEWS_LIST_CHI,G.NEWS_LIST_ZD,
            G.NEWS_LIST_ZY,G.NEWS_LIST_ZQD
	};
	//News data type for navigation
	private final String[] navigationType = new String[]{"0","0","0","0","0",
			"0","0","0","0","0",
			"0","0","0","0","0",
			"0","0","0","0","0",
			"0","0","0","0","0",
			"0","0","1","1","1",
			"1","2","2","2","2",
			"2","2"
	};
	//News content for table name
	public static final String NEWS_LIST_TABLE_NAME = "news_list";
	public static final String NEWS_DETIAL_TABLE_NAME = "news_detial";
	public static final String FAVORITE_TABLE_NAME = "favorite";
	public static final String NAVIGATION_TABLE_NAME = "navigation";
	
	//Create table for news
	private final String NAVIGATION_TABLE = "CREATE TABLE IF NOT EXISTS " + NAVIGATION_TABLE_NAME + " ("
			+ "name text,"
			+ "isshow text,"
			+ "tableType text,"
			+ "position_index text,"
			+ "category text,"
			+ "url text"
			+ ") ;";
	
	//News information cache
	public static final String NEWS_CACHE_TABLE_NAME = "news_cache_data";        
	/**
	 * Every column here and in the other tables is text with no key, so repeated inserts produce
	 * duplicate rows rather than replacing them.
	 */
	private final String NEWS_CACHE_TABLE = "CREATE TABLE IF NOT EXISTS " + NEWS_CACHE_TABLE_NAME + " ("
													+ "id text,"
													+ "subject text,"
													+ "type text,"
													+ "cate text,"
													+ "memo text,"
													+ "img text,"
													+ "date text,"
													+ "newstype text,"
													+ "cnm text,"
													+ "imgs text,"
													+ "ads text,"
													+ "url text"
													+ ") ;";
		//News adverting cache
	public static final String AD_CACHE_TABLE_NAME = "ad_cache_data";        
	private final String AD_CACHE_TABLE = "CREATE TABLE IF NOT EXISTS " + AD_CACHE_TABLE_NAME + " ("
													+ "id text,"
													+ "subject text,"
													+ "type text,"
													+ "cate text,"
													+ "memo text,"
													+ "img text,"
													+ "date text,"
													+ "newstype text,"
													+ "url text,"
													+ "cnm text"
													+ ") ;";
	//Collection content on news data
	private final String FAVORITE_TABLE = "CREATE TABLE IF NOT EXISTS " + FAVORITE_TABLE_NAME + " ("
			+ "id text,"
			+ "topic_id text,"
			+ "board_id text,"
			+ "title text,"
			+ "type text"
			+ ") ;";
	public static final String IMAGE_NAVIGATION_TABLE_NAME = "imageNav";
	public static final String TOU_PIAO_TABLE_NAME = "toupiao";

	//General information set up
	public static final String ZONE_TABLE_NAME = "zone";
	private final String ZONE_TABLE = "CREATE TABLE IF NOT EXISTS " + ZONE_TABLE_NAME + " ("
													+ "position text,"
													+ "zone_title text"
													+ ") ;";
	public final static String CLUB_TABLE_NAME = "club";
	private final String CLUB_TABLE = "CREATE TABLE IF NOT EXISTS " + CLUB_TABLE_NAME + " ("
													+ "id text,"
													+ "position text,"
													+ "zone_title text,"
													+ "club_title text"
													+ ") ;";
	public static final String WELCOME_AD = "welcome_ad";
	private final String WELCOME_AD_TABLE = "CREATE TABLE IF NOT EXISTS " + WELCOME_AD + " ("
			+"url text,"
			+"begin_time text,"
			+"end_time text,"
			+"adurl text"
			+ ") ;";
	public static final String RE_TIE_TABLE_NAME = "retie";
	private final String RE_TIE_TABLE = "CREATE TABLE IF NOT EXISTS " + RE_TIE_TABLE_NAME + " ("
			+"stime text,"
			+"board_id text,"
			+"topic_id text,"
			+"pic text,"
			+"name text,"
			+"author text,"
			+"click_num text,"
			+"time text,"
			+"timestamp text,"
			+"url text,"
			+"board_name text,"
			+"reply_num text"
			+ ") ;";
	public static final String RE_FUNC_TABLE_NAME = "retie_func";
	private final String RE_FUNC_TABLE = "CREATE TABLE IF NOT EXISTS " + RE_FUNC_TABLE_NAME + " ("
			+"title text,"
			+"link text,"
			+"img text"
			+ ") ;";
	public static final String READ_TABLE_NAME = "read";
	private final String READ_TABLE = "CREATE TABLE IF NOT EXISTS " + READ_TABLE_NAME + " ("
			+"id text,"
			+"topic_id text,"
			+"board_id text,"
			+"type text"
			+ ") ;";
	//Drop table statements
	private final String DROP_NAVIGATION_TABLE = "DROP TABLE IF EXISTS " + NAVIGATION_TABLE_NAME;
	private final String DROP_NEWS_CACHE_TABLE = "DROP TABLE IF EXISTS " + NEWS_CACHE_TABLE_NAME;
	private final String DROP_AD_CACHE_TABLE = "DROP TABLE IF EXISTS " + AD_CACHE_TABLE_NAME;
	private final String DROP_FAVORITE_TABLE = "DROP TABLE IF EXISTS "+ FAVORITE_TABLE_NAME;
	private final String DROP_ZONE_TABLE = "DROP TABLE IF EXISTS "+ ZONE_TABLE_NAME;
	private final String DROP_CLUB_TABLE = "DROP TABLE IF EXISTS "+ CLUB_TABLE_NAME;
	private final String DROP_IMAGE_TABLE = "DROP TABLE IF EXISTS " + IMAGE_NAVIGATION_TABLE_NAME;
	private final String DROP_TOU_PIAO_TABLE = "DROP TABLE IF EXISTS toupiao"; 
	private final String DROP_RE_TIE_TABLE = "DROP TABLE IF EXISTS retie";
	private final String DROP_RE_FUNC_TABLE = "DROP TABLE IF EXISTS " + RE_FUNC_TABLE_NAME;
	private final String DROP_NEWS_LIST_TABLE = "DROP TABLE IF EXISTS " + NEWS_LIST_TABLE_NAME;
	private final String dROP_NEWS_DETIAL_TABLE = "DROP TABLE IF EXISTS " + NEWS_DETIAL_TABLE_NAME;
	private final String DROP_WELCOME_AD = "DROP TABLE IF EXISTS " + WELCOME_AD;

	/**
	 * A null cursor factory makes SQLite use its default cursor.
	 */
	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSON);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each statement uses IF NOT EXISTS, so onUpgrade can call onCreate while navigation and
		// favorite still exist without failing.
		db.execSQL(NAVIGATION_TABLE);
		db.execSQL(NEWS_CACHE_TABLE);
		db.execSQL(AD_CACHE_TABLE);
		db.execSQL(FAVORITE_TABLE);
		db.execSQL(ZONE_TABLE);
		db.execSQL(CLUB_TABLE);
		db.execSQL(RE_TIE_TABLE);
		db.execSQL(WELCOME_AD_TABLE);
		db.execSQL(RE_FUNC_TABLE);
		db.execSQL(READ_TABLE);
		
		// The tables must exist before this runs, because it queries navigation first.
		insertNewsNavigationData(db);
		
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		//Update old version to new version
		//Add the new here
		
		
		if(oldVersion >= 52) {
			//Find out the largest of navigation table column for position_index
			String sql = "SELECT position_index FROM navigation ORDER BY position_index DESC LIMIT 1";
			// Stays empty when navigation has no rows, and Integer.parseInt("") below then throws
			// NumberFormatException.
			String max_position_index = "";
			// position_index is text, so ORDER BY compares strings; the two-digit seed values keep
			// that equal to numeric order up to 99.
			Cursor cur = db.rawQuery(sql, null);
			if(cur.moveToFirst()) {
				max_position_index = cur.getString(0);
			}
			cur.close();
			//New channel information (hidden content of navigation)
			List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
			// The first channel is added as shown; the second is added hidden.
			HashMap<String, String> valuse = new HashMap<String, String>();
			valuse.put("name", "民生");
			valuse.put("isshow", "1");
			valuse.put("tableType", "ms");
			valuse.put("position_index", max_position_index);
			valuse.put("category", "0");
			valuse.put("url", G.NEWS_LIST_MS);
			data.add(valuse);
			HashMap<String, String> valuse1 = new HashMap<String, String>();
			valuse1.put("name", "在青岛");
			valuse1.put("isshow", "0");//Hidden by default
			valuse1.put("tableType", "zqd");
			valuse1.put("position_index", max_position_index);
			valuse1.put("category", "2");
			valuse1.put("url", G.NEWS_LIST_ZQD);
			data.add(valuse1);


			// Both inserts are grouped so they commit together at setTransactionSuccessful.
			db.beginTransaction();
			// i starts at 1 so the new rows land after the current maximum; with max "36" they get
			// position_index 37 and 38.
			for (int i = 1; i <= data.size(); i++) {
				HashMap<String, String> hm = data.get(i -1);
				String insertSql = "INSERT INTO " + NAVIGATION_TABLE_NAME 
						+ " ('name', 'isshow', 'tableType', 'position_index', 'category', 'url')"
						+ " VALUES";
				insertSql += " ('" + hm.get("name") + "' , '" + hm.get("isshow") + "' , '" + 
						hm.get("tableType") + "' , '" + (Integer.parseInt(hm.get("position_index")) + i) + 
						"' , '" + hm.get("category") + "' , '" + hm.get("url") + "')";
				db.execSQL(insertSql);
			}
			// Without this call, endTransaction rolls both inserts back.
			db.setTransactionSuccessful();
			db.endTransaction();
		}else {
			//Drop the navigation table
			db.execSQL(DROP_NAVIGATION_TABLE);
		}
		// These drops run on every upgrade path. Navigation is kept only when oldVersion is 52 or
		// later, and the read table is never dropped.
		db.execSQL(DROP_IMAGE_TABLE);
		db.execSQL(DROP_AD_CACHE_TABLE);
		db.execSQL(DROP_NEWS_CACHE_TABLE);
		// Favorites from version 52 onward are preserved; older ones are discarded with the rest.
		if (oldVersion < 52) {
			db.execSQL(DROP_FAVORITE_TABLE);
		}
		db.execSQL(DROP_ZONE_TABLE);		
		db.execSQL(DROP_CLUB_TABLE);
		// onCreate creates no toupiao or imageNav table, so after an upgrade these stay absent.
		db.execSQL(DROP_TOU_PIAO_TABLE);
		db.execSQL(DROP_RE_TIE_TABLE);
		db.execSQL(DROP_NEWS_LIST_TABLE);
		db.execSQL(dROP_NEWS_DETIAL_TABLE);
		db.execSQL(DROP_WELCOME_AD);
		db.execSQL(DROP_RE_FUNC_TABLE);
		// Recreates the dropped tables. When navigation was kept it is non-empty, so
		// insertNewsNavigationData inserts nothing.
		onCreate(db);
	}


	
	/**
	 * Pads to at least two digits, so 3 becomes "03" and 36 stays "36". This keeps text ordering
	 * of position_index in step with numeric ordering.
	 */
	DecimalFormat df = new DecimalFormat("#00");
	/**
	 * Fills an empty navigation table with one row per channel, using the array index as its
	 * position.
	 */
	private void insertNewsNavigationData(SQLiteDatabase db) {	
		// Only the name and URL arrays are compared. navigationType and G.NEWS_TYPE are read at
		// the same index, so each needs at least 37 entries. If the two compared lengths differ,
		// nothing is seeded and no error is raised.
		if(navigationName.length == navigationUrl.length) {
			String sql = "select * from " + NAVIGATION_TABLE_NAME;
			Cursor cur = db.rawQuery(sql, null);
			// moveToFirst is false only for an empty result, so an existing channel list is never
			// duplicated or overwritten.
			if(!cur.moveToFirst()) {
				ContentValues value;
				for(int i = 0; i < navigationName.length; i++) {
					value = new ContentValues();
					value.put("name", navigationName[i]);
					//The first 17 channels are shown by default
					if(i < 17) {
						// The column is text, so SQLite stores this as '1', the same form the
						// upgrade path writes.
						value.put("isshow", 1);
					}else {
						value.put("isshow", 0);
					}
					value.put("position_index", df.format(i));
					// tableType is read from G.NEWS_TYPE by the same index as the channel name.
					value.put("tableType", G.NEWS_TYPE[i]);
					value.put("url", navigationUrl[i]);
					// Indices 0 to 26 get category "0", 27 to 30 get "1" and 31 to 36 get "2".
					value.put("category", navigationType[i]);
					db.insert(NAVIGATION_TABLE_NAME, null, value);
				}
			}
			// Closed on both the seeded and the skipped path.
			cur.close();
		}
	}
	
	
	
	 
	 
}
