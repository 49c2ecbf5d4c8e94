/*
 * Holds the app's shared constants (flags, timeouts, broadcast action names, server endpoint URLs,
 * the external data directory and channel codes) and static helpers that read device and login
 * information. Many URL constants end in a parameter name or '?', and the per-channel news-list
 * URLs are built at class load by appending entries of CHANNEL_TYPES to NEWS_LIST_URL. The query
 * helpers read the 'login' shared preferences or the network interfaces and return text beginning
 * with '&', or empty text when nothing is stored, so callers can append it to one of these URLs.
 * getMacAddressParam chooses between a sysfs read and a NetworkInterface lookup by SDK level and
 * falls back through the private helpers below it.
 */
package com.zennotec.qd.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;

import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public final class AppConfig {
	/**
	 * Both flags are compile-time false constants, so code guarded by them is fixed at build time
	 * rather than switched at run time.
	 */
	public static final boolean isTest = false;

	public static final boolean isLogEnabled = false;
	
	public static final int CONNECT_TIMEOUT = 15000;
	
	public static final int READ_TIMEOUT = 15000;

	public static final String ACTION_WELCOME = "com.zennotec.qd.welcome";
	public static final String ACTION_PUSH_CLOSED = "com.zennotec.qd.push_service_closed";
	public static final String ACTION_PUSH_OPENED = "com.zennotec.qd.push_service_opened";
	public static final String ACTION_UPDATE_CORN = "com.zennotec.qd.update_corn";
	public static final String ACTION_LOGIN_SUCCESS = "com.zennotec.qd.login_success";
	public static final String ACTION_LOGOUT = "com.zennotec.qd.login_out";
	public static final String ACTION_UPDATE_MISSION = "com.zennotec.qd.update_mission";
	
	/**
	 * Endpoints ending in '=' expect the caller to append a value, as NEWS_VIEW_URL plus an aid;
	 * those ending in '?' take query text, such as the '&'-prefixed fragments built by the helpers
	 * below.
	 */
	public static final String APP_VERSION_URL = "http://app.citypaper.example/shoujikehuduan/an_banben.php";
	public static final String SHARE_VIEW_URL = "http://app.citypaper.example/m/shareview.php?aid=";
	public static final String BASE_URL = "http://app.citypaper.example/shoujikehuduan/";
	public static final String LOGIN_URL = "http://app.citypaper.example/shoujikehuduan/interface_loginnew.php?";
	public static final String MSG_DO_URL = "http://club.citypaper.example/imobile/msgdo.php";
	public static final String HDLB_PAGE_URL = "http://app.citypaper.example/shoujikehuduan/hdlb.html";
	public static final String PUSH_LIST_URL = "http://app.citypaper.example/shoujikehuduan/mdi_pushlist.php?num=20&minid=";
	public static final String NEWS_VIEW2_URL = "http://app.citypaper.example/plus/view2.php?aid=";
	public static final String NEWS_VIEW_URL = "http://app.citypaper.example/plus/view.php?v=1.7&aid=";
	public static final String ARC_URL = "http://app.citypaper.example/plus/arcurl.php?aid=";
	/**
	 * Ends with 'type=' so that a channel code completes it; the NEWS_LIST_*_URL constants further
	 * down are built this way.
	 */
	public static final String NEWS_LIST_URL = "http://app.citypaper.example/shoujikehuduan/mdi_newslist300.php?v=2.0&num=20&type=";
	public static final String HEADLINE_URL = "http://club.citypaper.example/imobile/index.php?page=1&title=%E5%A4%B4%E6%9D%A1&type=newsapp";
	public static final String PIC_LIST_URL = "http://app.citypaper.example/shoujikehuduan/mdi_piclist.php?num=20&type=";
	public static final String FEEDBACK_URL = "http://app.citypaper.example/shoujikehuduan/interface_feedback.php";
	public static final String FEEDBACK_LIST_URL = "http://app.citypaper.example/shoujikehuduan/feedback_iphone_list331.php";
	public static final String FEEDBACK_VOTE_URL = "http://app.citypaper.example/shoujikehuduan/interface_feedback_vote.php?dopost=up&Com_id=";
	public static final String WAP_VIEW_URL = "http://wap.citypaper.example/view.php?aid=";
	public static final String OUR_APPS_URL = "http://app.citypaper.example/shoujikehuduan/api_ourapps.php?platform=android";
	public static final String USER_INFO_URL = "http://app.citypaper.example/shoujikehuduan/interface_userinfo.php?token=";
	public static final String MISSION_URL = "http://app.citypaper.example/shoujikehuduan/interface_mission.php";
	public static final String MISSION_STATE_URL = "http://app.citypaper.example/shoujikehuduan/interface_missionstate.php?";
	public static final String LOGIN_OTHER_URL = "http://app.citypaper.example/shoujikehuduan/interface_login_othernew.php";
	public static final String REGISTER_URL = "http://passport.citypaper.example/register?onlyreg=1";
	public static final String JFSC_URL = "http://app.citypaper.example/shoujikehuduan/jfscv2";
	public static final String LIUYAN_URL = "http://vip.citypaper.example/app/201403/liuyanban/";
	public static final String WAP_TOOLS_URL = "http://tools.citypaper.example/wap";
	public static final String MSZX_URL = "http://mszx.citypaper.example/wap/index.aspx";
	public static final String JINGCAI_URL = "http://app.citypaper.example/shoujikehuduan/sjb/interface_jingcai.php";
	public static final String XIAZHU_URL = "http://app.citypaper.example/shoujikehuduan/sjb/interface_xiazhu.php";
	public static final String IMG212_URL = "http://app.citypaper.example/shoujikehuduan/mdi_get_img212.php?screen=35&v=2.0";
	public static final String SHORT_URL_WEIBO = "https://api.weibo.com/2/short_url/shorten.json?source=YOUR_WEIBO_APP_KEY&url_long=";
	public static final String FACE_UPLOAD_URL = "http://pic.citypaper.example/faceupload/upload.php";
	public static final String MINSHENG_URL = "http://app.citypaper.example/shoujikehuduan/mdi_minsheng.php";
	/**
	 * Spelled out in full rather than built from NEWS_LIST_URL, so it holds the same text as
	 * NEWS_LIST_BL_URL but will not follow edits to NEWS_LIST_URL.
	 */
	public static final String BL_LIST_URL = "http://app.citypaper.example/shoujikehuduan/mdi_newslist300.php?v=2.0&num=20&type=bl";
	public static final String BL_HOT_LIST_URL = "http://app.citypaper.example/shoujikehuduan/mdi_newslist300.php?v=2.0&num=20&type=blhot";
	public static final String BAOLIAO_SAVE_URL = "http://baoliao.citypaper.example/bl/save.html";
	public static final String TIP_OFF_URL = "http://app.citypaper.example/shoujikehuduan/interface_tip_off.php?token=";
	public static final String NEWS_VIEW_ALT_URL = "http://app.citypaper.example/plus/view.php?aid=";
	public static final String JDXW_PIC_LIST_URL = "http://app.citypaper.example/shoujikehuduan/mdi_piclist2.php?num=1&type=jdxw&minid=";
	public static final String CLICK_URL = "http://app.citypaper.example/shoujikehuduan/plus/click.php?id=";
	public static final String MSBL_LIST_URL = "http://app.citypaper.example/shoujikehuduan/mdi_newslist300.php?v=2.0&num=20&type=msbl";
	public static final String TP_LIST_URL = "http://app.citypaper.example/shoujikehuduan/mdi_newslist300.php?v=2.0&num=20&type=tp";
	public static final String TIPOFF_DETAIL_URL = "http://app.citypaper.example/shoujikehuduan/interface_tipoff.php?act=details&id=";
	public static final String BAOLIAO_SHARE_URL = "http://app.citypaper.example/shoujikehuduan/shareweb/baoliao/baoliao.php?client=android&id=";
	public static final String LIVE_LIST_URL = "http://app.citypaper.example/shoujikehuduan/mdi_newslist300.php?v=2.0&num=20&type=live";
	public static final String TIPOFF_REPLY_URL = "http://app.citypaper.example/shoujikehuduan/interface_tipoff.php?act=commentreplay";
	public static final String TOPIC_URL = "http://club.citypaper.example/imobile/topic_new.php?";
	public static final String TOPIC_LIST_URL = "http://club.citypaper.example/imobile/2017/topiclist.php?";
	public static final String TOPIC_HOT_URL = "http://club.citypaper.example/imobile/2017/topicHot.php";
	public static final String USER_BEHAVIOR_URL = "http://app.citypaper.example/shoujikehuduan/userbehavior.php?client=android&machinecode=";
	public static final String GUANXIN_LIST_URL = "http://app.citypaper.example/shoujikehuduan/mdi_newslist300.php?v=2.0&num=20&type=guanxin";
	public static final String CONSTELLATION_URL = "http://app.citypaper.example/shoujikehuduan/interface_constellation.php?consname=";
	public static final String FEEDBACK_LIST300_URL = "http://app.citypaper.example/shoujikehuduan/feedback_list300.php?token=";
	public static final String TIP_OFF_INDEX_URL = "http://app.citypaper.example/shoujikehuduan/interface_tip_off.php?act=index&token=";
	public static final String NEWS_FAV_URL = "http://app.citypaper.example/shoujikehuduan/user/news_fav.php?token=";
	public static final String BROADCAST_INDEX_URL = "http://live.citypaper.example/api.php/broadcast/index";
	public static final String BROADCAST_CONTENT_URL = "http://live.citypaper.example/api.php/broadcast/content";
	public static final String BROADCAST_POST_URL = "http://live.citypaper.example/api.php/broadcast/post";
	public static final String VIDEO_SCAN_URL = "http://video.citypaper.example:8080/scanServer/service/cms.Interface.HtmlServlet";
	public static final String BROADCAST_TOP_URL = "http://live.citypaper.example/api.php/broadcast/content/top";
	public static final String BROADCAST_LIKE_URL = "http://live.citypaper.example/api.php/broadcast/like";
	public static final String SEARCH_URL = "http://app.citypaper.example/shoujikehuduan/mdi_search.php?kw=";
	public static final String SEARCH_TAGS_URL = "http://app.citypaper.example/shoujikehuduan/mdi_search_tags.php";
	public static final String INTEREST_RECOMMEND_URL = "http://app.citypaper.example/shoujikehuduan/mdi_interest_recommend.php";
	public static final String MSG_NEW_URL = "http://app.citypaper.example/shoujikehuduan/mdi_msg_new.php?token=";
	public static final String MSG_CHECK_URL = "http://app.citypaper.example/shoujikehuduan/mdi_msg_check.php?token=";
	public static final String CATEGORY_URL = "http://app.citypaper.example/shoujikehuduan/showcategory.php?client=android";
	public static final String MY_COMMENT_URL = "http://app.citypaper.example/shoujikehuduan/mycomment.php?token=";
	public static final String CLUB_PORTAL_URL = "http://club.citypaper.example/imobile/2017/citypaper.php";
	public static final String SPECIAL_SHARE_URL = "http://app.citypaper.example/shoujikehuduan/shareweb/special/specialshare.php?client=android&aid=";
	public static final String PUSH_MEMBER_URL = "http://app.citypaper.example/shoujikehuduan/pushmember.php?device=android&token=";
	public static final String WONDERFUL_URL = "http://app.citypaper.example/shoujikehuduan/interface_wonderfulnews.php?aid=";
	public static final String TIPOFF_INDEX_REPLAY_URL = "http://app.citypaper.example/shoujikehuduan/interface_tipoff.php?act=index&isreplay=";
	public static final String TIPOFF_ADD_URL = "http://app.citypaper.example/shoujikehuduan/interface_tipoff.php?act=add";
	public static final String TIPOFF_UPLOAD_URL = "http://app.citypaper.example/shoujikehuduan/interface_tipoff.php?act=uploadImg";
	public static final String TOPIC_INFO_URL = "http://club.citypaper.example/imobile/2017/topicInfo.php?topic_id=";
	public static final String WEATHER_URL = "http://app.citypaper.example/shoujikehuduan/api_tianqi.php?city=";
	public static final String VOTE_URL = "http://app.citypaper.example/shoujikehuduan/interface_vote.php?t=wap&id=";
	public static final String HOT_TOPIC_LIST_URL = "http://club.citypaper.example/imobile/hottopiclist.php?page=";
	public static final String TOPIC_LIST_TOP_URL = "http://club.citypaper.example/imobile/topiclist_top.php?";
	public static final String POST_URL = "http://club.citypaper.example/imobile/2017/post.php";
	public static final String BOARD_LIST_URL = "http://club.citypaper.example/imobile/2017/boardlist.php";
	public static final String SEARCH_TOPIC_URL = "http://club.citypaper.example/imobile/searchtopic.php?";
	public static final String UPLOAD_CHANNEL_URL = "http://pic.citypaper.example/upload/upload_channel.php?picparam=originalPhoto,100000,100000&channel=qdinhand";
	
	/**
	 * Evaluated once when the class is initialized, from the external storage root; it ends in a
	 * separator so a file name can be appended directly.
	 */
	public static final String APP_DATA_DIR = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + File.separator + "Android/data/com.zennotec.qd/file/";

	/**
	 * Unlike the constants above, these two are mutable statics, so any change is seen by every
	 * caller in the process.
	 */
	public static boolean isDebug = false;
	public static int counter = 0;

	/**
	 * Position matters: the URL constants below pick codes by index, so inserting or reordering
	 * entries changes which channel each of them requests. The array holds 36 codes, indices 0 to
	 * 35, and the derived URLs keep the values read at class load even if an element is reassigned
	 * later.
	 */
	public static final String[] CHANNEL_TYPES = { "bd", "jdpd", "jdxw", "video",
			"expo", "yl", "qdfc", "qdly", "qdqc", "qdjj", "jk", "ds", "xf",
			"hj", "jy", "cj", "lqd", "nr", "qs", "ty", "yuqing", "qushi",
			"zaobao", "wanbao", "ribao", "laonianbao", "xinfaxian", "zaozhidao",
			"chihe", "zhangda", "zhangyan", "inqd", "msbl", "qdhao", "social","bl" };
	/**
	 * Example: index 0 is 'bd', giving NEWS_LIST_URL ending in 'type=bd'. These initializers need
	 * CHANNEL_TYPES declared above them, since static fields are initialized in textual order.
	 */
	public static final String NEWS_LIST_BD_URL = NEWS_LIST_URL
			+ CHANNEL_TYPES[0];
	public static final String NEWS_LIST_JDXW_URL = NEWS_LIST_URL
			+ CHANNEL_TYPES[2];
	public static final String NEWS_LIST_EXPO_URL = NEWS_LIST_URL
			+ CHANNEL_TYPES[4];
	public static final String NEWS_LIST_YL_URL = NEWS_LIST_URL
			+ CHANNEL_TYPES[5];
	public static final String NEWS_LIST_QDFC_URL = NEWS_LIST_URL
			+ CHANNEL_TYPES[6];
	public static final String NEWS_LIST_QDLY_URL = NEWS_LIST_URL
			+ CHANNEL_TYPES[7];
	public static final String NEWS_LIST_QDQC_URL = NEWS_LIST_URL
			+ CHANNEL_TYPES[8];
	public static final String NEWS_LIST_QDJJ_URL = NEWS_LIST_URL
			+ CHANNEL_TYPES[9];
	public static final String NEWS_LIST_JK_URL = NEWS_LIST_URL
			+ CHANNEL_TYPES[10];
	public static final String NEWS_LIST_DS_URL = NEWS_LIST_URL
			+ CHANNEL_TYPES[11];
	public static final String NEWS_LIST_XF_URL = NEWS_LIST_URL
			+ CHANNEL_TYPES[12];
	public static final String NEWS_LIST_HJ_URL = NEWS_LIST_URL
			+ CHANNEL_TYPES[13];
	public static final String NEWS_LIST_JY_URL = NEWS_LIST_URL
			+ CHANNEL_TYPES[14];
	public static final String NEWS_LIST_CJ_URL = NEWS_LIST_URL
			+ CHANNEL_TYPES[15];
	public static final String NEWS_LIST_LQD_URL = NEWS_LIST_URL
			+ CHANNEL_TYPES[16];
	public static final String NEWS_LIST_NR_URL = NEWS_LIST_URL
			+ CHANNEL_TYPES[17];
	public static final String NEWS_LIST_QS_URL = NEWS_LIST_URL
			+ CHANNEL_TYPES[18];
	public static final String NEWS_LIST_TY_URL = NEWS_LIST_URL
			+ CHANNEL_TYPES[19];
	public static final String NEWS_LIST_YUQING_URL = NEWS_LIST_URL
			+ CHANNEL_TYPES[20];
	public static final String NEWS_LIST_QUSHI_URL = NEWS_LIST_URL
			+ CHANNEL_TYPES[21];
	public static final String NEWS_LIST_ZAOBAO_URL = NEWS_LIST_URL
			+ CHANNEL_TYPES[22];
	public static final String NEWS_LIST_WANBAO_URL = NEWS_LIST_URL
			+ CHANNEL_TYPES[23];
	public static final String NEWS_LIST_RIBAO_URL = NEWS_LIST_URL
			+ CHANNEL_TYPES[24];
	public static final String NEWS_LIST_LAONIANBAO_URL = NEWS_LIST_URL
			+ CHANNEL_TYPES[25];
	public static final String NEWS_LIST_XINFAXIAN_URL = NEWS_LIST_URL
			+ CHANNEL_TYPES[26];
	public static final String NEWS_LIST_ZAOZHIDAO_URL = NEWS_LIST_URL
			+ CHANNEL_TYPES[27];
	public static final String NEWS_LIST_CHIHE_URL = NEWS_LIST_URL
			+ CHANNEL_TYPES[28];
	public static final String NEWS_LIST_ZHANGDA_URL = NEWS_LIST_URL
			+ CHANNEL_TYPES[29];
	public static final String NEWS_LIST_ZHANGYAN_URL = NEWS_LIST_URL
			+ CHANNEL_TYPES[30];
	public static final String NEWS_LIST_INQD_URL = NEWS_LIST_URL
			+ CHANNEL_TYPES[31];
	/**
	 * Indices 3 and 1 appear here out of sequence; each constant matches its code by index, not by
	 * its place in this list.
	 */
	public static final String NEWS_LIST_VIDEO_URL = NEWS_LIST_URL
			+ CHANNEL_TYPES[3];
	public static final String NEWS_LIST_JDPD_URL = NEWS_LIST_URL
			+ CHANNEL_TYPES[1];
	public static final String NEWS_LIST_MSBL_URL = NEWS_LIST_URL
			+ CHANNEL_TYPES[32];
	public static final String NEWS_LIST_QDHAO_URL = NEWS_LIST_URL
			+ CHANNEL_TYPES[33];
	public static final String NEWS_LIST_SOCIAL_URL = NEWS_LIST_URL
			+ CHANNEL_TYPES[34];
	public static final String NEWS_LIST_BL_URL = NEWS_LIST_URL
			+ CHANNEL_TYPES[35];

	public static final String[] CATEGORY_CODES = { "yc", "bd", "sh", "wy",
			"mj" };

	/**
	 * TypedValue.applyDimension multiplies dp by the display density and the cast truncates: 10 dp
	 * at density 2.75 gives 27.5, returned as 27.
	 */
	public static int dpToPx(Context context, int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}

	/**
	 * Reads ANDROID_ID through the content resolver; unlike the parameter helpers it returns the
	 * bare value with no '&' prefix.
	 */
	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	/**
	 * Returns an empty string when the package lookup fails, since the exception is caught and
	 * version keeps its initial value.
	 */
	public static String getVersionName(Context context) {
		String version = "";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	/**
	 * Returns an empty string when no 'username' is saved in the 'login' preferences, otherwise a
	 * ready-to-append fragment: username abc gives '&userid=abc'.
	 */
	public static String getUserIdParam(Context context) {
		String userid = context.getSharedPreferences("login", Context.MODE_PRIVATE)
				.getString("username", "");
		if (!TextUtils.isEmpty(userid)) {
			userid = "&userid=" + userid;
		}
		return userid;
	}
	
	/**
	 * Same pattern as getUserIdParam with the 'token' key: empty when absent, otherwise '&token='
	 * plus the stored value.
	 */
	public static String getTokenParam(Context context) {
		String token = context.getSharedPreferences("login", Context.MODE_PRIVATE)
				.getString("token", "");
		if (!TextUtils.isEmpty(token)) {
			token = "&token=" + token;
		}
		return token;
	}

	/**
	 * Unlike the other parameter helpers, the result always starts with '&macaddress=', even when
	 * no address is found. API level 23 and below reads sysfs files; higher levels look up the
	 * interface that owns a local IPv4 address.
	 */
	public static String getMacAddressParam(Context context) {
		String macAddressParam = null;
		if (Build.VERSION.SDK_INT <= 23) {
			String macSerial = "";
			String str = "";
			Process pp = null;
			try {
				// Runs cat on the wlan0 address file in a child process and keeps only the first
				// line, trimmed; if there is no output, readLine returns null, the loop ends and
				// macSerial stays empty.
				pp = Runtime.getRuntime().exec(
						"cat /sys/class/net/wlan0/address ");
				InputStreamReader ir = new InputStreamReader(pp.getInputStream());
				LineNumberReader input = new LineNumberReader(ir);

				for (; null != str;) {
					str = input.readLine();
					if (str != null) {
						macSerial = str.trim();// 去空格
						break;
					}
				}
				input.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				// Destroyed in finally so the child process is released whether reading succeeded
				// or threw.
				if (pp != null) {
					pp.destroy();
				}
			}
			// Falls back to eth0 when wlan0 gave nothing. Keeping 17 characters keeps exactly six
			// two-digit hex groups and five colons, dropping any trailing newline; a missing or
			// shorter file throws inside the try and leaves macSerial empty.
			if (macSerial == null || "".equals(macSerial)) {
				try {
					macSerial = readFile("/sys/class/net/eth0/address")
							.toUpperCase().substring(0, 17);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			macAddressParam = "&macaddress=" + macSerial;
		} else {
			String macAddress = null;
			try {
				// Any exception in this chain, including a null address, interface or hardware
				// address, is swallowed and leaves macAddress null, which sends control to
				// getMacFromInterfaces.
				InetAddress ia = getLocalInetAddress();
				byte[] mac = NetworkInterface.getByInetAddress(ia)
						.getHardwareAddress();
				StringBuffer sb = new StringBuffer();

				for (int i = 0; i < mac.length; i++) {
					if (i != 0) {
						sb.append(':');
					}

					// Masking with 0xFF turns the signed byte into 0 to 255, so byte -16 becomes
					// 240 and prints as 'f0' rather than a negative value.
					String s = Integer.toHexString(mac[i] & 0xFF);
					// 0 + s is int plus String, so it concatenates to '0' followed by s: a byte of
					// 10 gives 'a', padded to '0a'.
					sb.append(s.length() == 1 ? 0 + s : s);
				}
				macAddress = sb.toString().toUpperCase();
			} catch (Exception e) {
			}
			// TextUtils.isEmpty treats null and an empty string alike, so both a failed lookup and
			// a zero-length hardware address fall back.
			if (TextUtils.isEmpty(macAddress)) {
				macAddressParam = getMacFromInterfaces();
			} else {
				macAddressParam = "&macaddress=" + macAddress;
			}
		}
		return macAddressParam;
	}

	/**
	 * Reads the whole file through readAll and then closes the reader; exceptions propagate to the
	 * caller, which catches them.
	 */
	private static String readFile(String file) throws Exception {
		FileReader fr = new FileReader(file);
		String text = readAll(fr);
		fr.close();
		return text;
	}

	/**
	 * Appends 4096-character chunks until read returns -1 at end of stream; only the count
	 * actually read is appended, so the last partial chunk carries no stale characters.
	 */
	private static String readAll(Reader input) throws Exception {
		StringBuilder sb = new StringBuilder();
		char[] buffer = new char[4096];
		int readed = input.read(buffer);
		while (readed >= 0) {
			sb.append(buffer, 0, readed);
			readed = input.read(buffer);
		}
		return sb.toString();
	}

	// First non-loopback IPv4 address of any interface, or null.
	private static InetAddress getLocalInetAddress() {
		InetAddress ip = null;
		try {
			Enumeration<NetworkInterface> en_netInterface = NetworkInterface
					.getNetworkInterfaces();
			while (en_netInterface.hasMoreElements()) {
				NetworkInterface ni = (NetworkInterface) en_netInterface
						.nextElement();
				Enumeration<InetAddress> en_ip = ni.getInetAddresses();
				while (en_ip.hasMoreElements()) {
					// Each address is tested in turn; one that is loopback or contains ':' (IPv6)
					// is reset to null, so an interface without a match leaves ip null and the
					// outer loop moves on to the next interface.
					ip = en_ip.nextElement();
					if (!ip.isLoopbackAddress()
							&& (ip.getHostAddress().indexOf(":") == -1))
						break;
					else
						ip = null;
				}
				if (ip != null) {
					break;
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return ip;
	}
	
	/**
	 * Scans interfaces in enumeration order and keeps the first non-empty hardware address
	 * formatted by formatMacAddress; if none has one, macAddress stays null and the concatenation
	 * yields '&macaddress=null'.
	 */
	private static String getMacFromInterfaces() {
		Enumeration<NetworkInterface> en = null;
		try {
			en = NetworkInterface.getNetworkInterfaces();
		} catch (SocketException e) {
			e.printStackTrace();
		}
		String macAddress = null;
		while (en.hasMoreElements()) {
			NetworkInterface nif = en.nextElement();
			try {
				macAddress = formatMacAddress(nif.getHardwareAddress());
				if (macAddress != null) {
					break;
				}
			} catch (SocketException e) {
				e.printStackTrace();
			}
		}
		return "&macaddress=" + macAddress;  
	}
	
	/**
	 * Each byte becomes two uppercase hex digits and a colon, with Formatter adding 256 to a
	 * negative byte so -1 prints 'FF'; the trailing colon is then removed, so {0x0A, -1} gives
	 * '0A:FF:' and then '0A:FF'. Null or empty input returns null, which lets getMacFromInterfaces
	 * skip that interface.
	 */
	private static String formatMacAddress(byte[] address) {
		if (address == null || address.length == 0) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : address) {
			sb.append(String.format("%02X:", b));
		}
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}
	
	/**
	 * Same pattern with the 'uid' preference, prefixed '&clubid='.
	 */
	public static String getClubIdParam(Context context) {
		String uid = context.getSharedPreferences("login", Context.MODE_PRIVATE)
				.getString("uid", "");
		if (!TextUtils.isEmpty(uid)) {
			uid = "&clubid=" + uid;
		}
		return uid;
	}
}
