/*
 * Shows a screen for writing a forum post with a title, a body of up to 400 characters, up to six
 * pictures and a chosen board, then sends it to the club server. On send, the text is checked
 * first. Each chosen picture is shrunk into a cache folder and uploaded on its own.
 * fileUploadHandler collects the returned URLs and, once every upload has answered with one, calls
 * commit. commit adds the URLs to the body as [img] tags, signs the request and posts it. The
 * picture slots, the slot being edited, the upload counters and the board id are shared fields
 * that link these steps.
 */
package com.zennotec.qd;

import android.content.Context;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennotec.qd.net.ServerRequest;
import com.zennotec.qd.util.EncryptionUtil;
import com.zennotec.qd.util.G;
import com.zennotec.qd.util.ImageCache;
import com.zennotec.qd.util.MissionHelper;
import com.zennotec.qd.util.S;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WriteTiezi extends StackManageActivity implements View.OnClickListener, TextWatcher {

	private SharedPreferences sp = null;
	private TextView tv_cancle, tv_send,tv_lenght,tv_luntan,tv_name;
	private HorizontalScrollView hsv_pic;
	private EditText et_title, et_message;
	private ImageView iv_one, iv_two, iv_three, iv_four, iv_five, iv_six, iv_head;
	private RelativeLayout rl_luntan;
	private ProgressDialog pd;
	private TextView tv_hint;

	protected ImageLoader imageLoader;
	private DisplayImageOptions headDefaultOptions = new DisplayImageOptions.Builder()
	.cacheInMemory(true).cacheOnDisc(true).showImageOnLoading(R.drawable.zhanweitu_head).build();
	private DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
	.cacheInMemory(true).cacheOnDisc(true).showImageOnLoading(R.drawable.baoliao_addpic).build();
	
	//记录当前编辑的编号 
	private int currentNum ;
	/**
	 * Picked file paths for slots 1 to 6, stored at index slot minus one; an empty entry means
	 * that slot has no picture.
	 */
	private String[] path = new String[6];
	private String psw;
	
	/**
	 * Count of uploads that returned a URL; it is compared with uploadTotal to decide when to
	 * commit.
	 */
	private int uploadNum;
	private int uploadTotal;
	
	private List<String> imagePaths = new ArrayList<String>();
	/**
	 * Board id sent as board_id; "2" is used unless the starting intent or the board chooser
	 * replaces it.
	 */
	private String id = "2";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_writetiezi);
		
		sp = this.getApplicationContext().getSharedPreferences("login", Context.MODE_PRIVATE);
		pd = new ProgressDialog(this);
		pd.setMessage(getString(R.string.loading));
		
		imageLoader = ImageLoader.getInstance();
		tv_cancle = (TextView)findViewById(R.id.tv_cancle);
		tv_send = (TextView)findViewById(R.id.tv_send);
		iv_head = (ImageView)findViewById(R.id.iv_head);
		tv_name = (TextView)findViewById(R.id.tv_name);
		et_title = (EditText)findViewById(R.id.et_title);
		et_message = (EditText)findViewById(R.id.et_message);
		tv_lenght = (TextView)findViewById(R.id.tv_lenght);
		hsv_pic = (HorizontalScrollView)findViewById(R.id.hsv_pic);
		iv_one = (ImageView)findViewById(R.id.iv_one);
		iv_two = (ImageView)findViewById(R.id.iv_two);
		iv_three = (ImageView)findViewById(R.id.iv_three);
		iv_four = (ImageView)findViewById(R.id.iv_four);
		iv_five = (ImageView)findViewById(R.id.iv_five);
		iv_six = (ImageView)findViewById(R.id.iv_six);
		rl_luntan = (RelativeLayout)findViewById(R.id.rl_luntan);
		tv_luntan = (TextView)findViewById(R.id.tv_luntan);
		tv_hint = (TextView)findViewById(R.id.tv_hint);
		currentNum = 1;
		
		
		String urlString = sp.getString("face", "");
		psw = sp.getString("psw", "");
		tv_name.setText(sp.getString("username", ""));
		imageLoader.displayImage(urlString, iv_head, headDefaultOptions);
		// Both the board name and its id come from the intent only when the name extra is
		// non-empty; otherwise the default id stays.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("luntan"))) {
			tv_luntan.setText(getIntent().getStringExtra("luntan"));
			id = getIntent().getStringExtra("id");
		}
		
		tv_cancle.setOnClickListener(this);
		tv_send.setOnClickListener(this);
		iv_one.setOnClickListener(this);
		iv_two.setOnClickListener(this);
		iv_three.setOnClickListener(this);
		iv_four.setOnClickListener(this);
		iv_five.setOnClickListener(this);
		iv_six.setOnClickListener(this);
		rl_luntan.setOnClickListener(this);
		et_title.addTextChangedListener(this);
		et_message.addTextChangedListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancle:
			backPrompt();
			break;
		case R.id.tv_send:
			// Pictures are uploaded first and commit runs from fileUploadHandler; with no
			// pictures, commit is called at once. The progress dialog is shown before either path.
			if (checkData()) {
				int count = 0;
				for (int i = 0; i < path.length; i++) {
					if (!TextUtils.isEmpty(path[i])) {
						count++;
					}
				}
				pd.show();
				if (count == 0) {
					commit();
				} else {
					this.uploadTotal = count ;
					String path_cache = G.CachePath +"Cache/" ;
					String []paths = new String[count];
					// Takes the first count slots in order. Slots are revealed one after another
					// as pictures are picked, so filled slots start at index 0.
					for (int i = 0; i < count; i++) {
						compressImage(path[i]);
						paths[i] = path_cache + path[i].substring(path[i].lastIndexOf("/") + 1);
						// If compressImage left no cache file, for example because storage is not
						// mounted or compression threw, the original file is uploaded instead.
						if (!new File(paths[i]).exists()) {
							paths[i] = path[i];
						}
					}
					uploadImage(paths);
				}
				
			}
			break;
		case R.id.iv_one:
			currentNum = 1;
			startActivityForResult(new Intent(this, SelectPicPopupWindow.class), 0);
			break;
		case R.id.iv_two:
			currentNum = 2;
			startActivityForResult(new Intent(this, SelectPicPopupWindow.class), 0);
			break;
		case R.id.iv_three:
			currentNum = 3;
			startActivityForResult(new Intent(this, SelectPicPopupWindow.class), 0);
			break;
		case R.id.iv_four:
			currentNum = 4;
			startActivityForResult(new Intent(this, SelectPicPopupWindow.class), 0);
			break;
		case R.id.iv_five:
			currentNum = 5;
			startActivityForResult(new Intent(this, SelectPicPopupWindow.class), 0);
			break;
		case R.id.iv_six:
			currentNum = 6;
			startActivityForResult(new Intent(this, SelectPicPopupWindow.class), 0);
			break;
		case R.id.rl_luntan:
			// Also sets currentNum to 4. This has no effect on the board result, which is handled
			// under request code 1.
			currentNum = 4;
			startActivityForResult(new Intent(this, ChooseLunTanActivity.class), 1);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			break;
		default:
			break;
		}
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Redraws the counter as the body length over 400, for example "12/400". The send label is
		// highlighted only when both fields have non-blank text after trimming.
		tv_lenght.setText(new StringBuilder().append(et_message.getText().length()).append("/400").toString());
		if (!TextUtils.isEmpty(et_title.getText().toString().trim()) &&
				!TextUtils.isEmpty(et_message.getText().toString().trim())) {
			tv_send.setTextColor(getResources().getColor(R.color.radio_button_selected_color));
		} else {
			tv_send.setTextColor(getResources().getColor(R.color.news_memo));
		}
	}
	
	/**
	 * Shows a toast for the first missing item, checked in order: title, body, then board id.
	 * Returns true only when all three are present.
	 */
	private boolean checkData() {
		if (TextUtils.isEmpty(et_title.getText())) {
			Toast.makeText(this, "请输入标题", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(et_message.getText())) {
			Toast.makeText(this, "请输入帖子内容", Toast.LENGTH_SHORT).show();
		} else if(TextUtils.isEmpty(id)){
			Toast.makeText(this, "请选择论坛", Toast.LENGTH_SHORT).show();
		}else {
			return true;
		}
		return false;
	}
	
	/**
	 * Writes a smaller JPEG copy under G.CachePath + "Cache" with the same file name. It does
	 * nothing when external storage is not mounted.
	 */
	private void compressImage(String path){
		/**按采样率压缩，压缩后保存在缓存目录下，沿用原文件名	**/
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			try {
				// 缓存目录
				String folderStr = G.CachePath+"Cache";
				File folderName = new File(folderStr);
				if (!folderName.exists()) {
					folderName.mkdirs();
				}
				File file = new File(folderStr+"/"+path.substring(path.lastIndexOf("/") + 1));
				if (!file.exists()) {
					file.createNewFile();
				}
				Bitmap bmp = null;
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 2 halves each side, so a 4000x3000 photo decodes as 2000x1500
				// before it is saved at JPEG quality 50.
				options.inSampleSize = 2;
				bmp = BitmapFactory.decodeFile(path,options);
				FileOutputStream fos = new FileOutputStream(file);
				try {
					bmp.compress(Bitmap.CompressFormat.JPEG, 50, fos);
					fos.flush();
				} finally {
					fos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Removes any partly written copy so the sender falls back to the original path.
				new File(G.CachePath + "Cache/" + path.substring(path.lastIndexOf("/") + 1)).delete();
			}
		} 
	}
	
	Handler fileUploadHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			S.i(result);
			
			if (result != null && result.startsWith("http://")) {
				imagePaths.add(result);
				// A failed upload is not counted, so uploadNum can never reach uploadTotal
				// afterwards and commit is not called for that send.
				uploadNum++;
			} else {
				pd.dismiss();
				Toast.makeText(WriteTiezi.this, "上传失败！", Toast.LENGTH_LONG).show();
			}
			
			if (uploadNum == uploadTotal) {
				commit();
			}
		}
	};
	
	/**
	 * Clears URLs from any earlier attempt before starting. Each file's path hash is passed as its
	 * request code, and all replies go to fileUploadHandler.
	 */
	private void uploadImage(String ... filePath) {
		imagePaths.clear();
		uploadNum = 0;
		for (String  fp: filePath) {
			ServerRequest.uploadFile(fp.hashCode(), fileUploadHandler, "http://pic.portal.example/upload/upload_channel.php?picparam=originalPhoto,100000,100000&channel=qdinhand", fp, null);
		}
	}

	private Handler handler = new Handler();
	/**
	 * Builds the signed post request and sends it; the reply is handled on the main thread.
	 */
	private void commit() {
		ContentValues params = new ContentValues();
		String token = "ZENNOTEC_CLUB_POST_TOKEN";
		String timestamp = String.valueOf(System.currentTimeMillis());
		Random r =new Random();
		String nonce =  String.valueOf(r.nextInt());
		String[] tmpArr = {token, timestamp, nonce};
		// The fixed token, the millisecond timestamp and the random nonce are sorted ignoring
		// case, joined and hashed with SHA1. For example, a nonce of "-42" and a timestamp of
		// "123" sort as "-42", "123", then the token, because '-' comes before the digits and the
		// digits come before letters.
		Arrays.sort(tmpArr, String.CASE_INSENSITIVE_ORDER);
		
		String shaStr = EncryptionUtil.SHA1(tmpArr[0]+tmpArr[1]+tmpArr[2]);
		
		
		params.put("a_name2", tv_name.getText().toString());
		params.put("passwd2", psw);
		params.put("subject", et_title.getText().toString());
		String imageUrls = "";
		for (String url : imagePaths) {
			// URLs are joined in the order their upload replies arrived. For example, body "hi"
			// with two URLs becomes "hi[img]u1[/img][img]u2[/img]".
			imageUrls = new StringBuilder(imageUrls).append("[img]").append(url).append("[/img]").toString();
		}
		params.put("body", new StringBuilder(et_message.getText().toString()).append(imageUrls).toString());
		params.put("board_id", id);
		params.put("frommobileclient", "1");
		params.put("do", "mainmobile_new");
		params.put("signature", shaStr);
		params.put("timestamp", timestamp);
		params.put("nonce", nonce);
		
		S.i("" + params.toString());
		List<NameValuePair> lp = new ArrayList<NameValuePair>();
		// Every value put into params is a String, so each one is turned into a form pair for the
		// POST.
		for(Map.Entry<String, Object> en : params.valueSet()) {
			lp.add(new BasicNameValuePair(en.getKey(), (String)en.getValue()));
		}
		for (NameValuePair bb : lp) {
			S.i("" + bb.toString());
		}
		ServerRequest.sendPostRequestWithParams(this, 0, new Handler(){
			@Override
			public void handleMessage(Message msg) {
				pd.dismiss();
				if (msg.obj != null) {
					String result = (String)msg.obj;
					S.i(result);
					
					imagePaths.clear();
					
					try {
						// A reply that parses as an integer counts as success. Anything else,
						// including a null reply, shows the failure toast and leaves the screen
						// open.
						Integer.parseInt((String)msg.obj);
						// On success, reports the mission "mis_8" and shows a dialog that cannot
						// be cancelled; pressing OK closes the screen.
						new MissionHelper(WriteTiezi.this).sendMission("mis_8");
						new AlertDialog.Builder(WriteTiezi.this).setCancelable(false).setMessage("发送成功！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
								overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
							}
						}).create().show();
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(WriteTiezi.this, "发送失败！", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(WriteTiezi.this, "发送失败！", Toast.LENGTH_LONG).show();
				}
			}
		},"http://club.portal.example/post.php", lp, "UTF-8");
		
		// The send path has usually shown the dialog already, but an upload failure may have
		// dismissed it, so it is shown again if it is not showing.
		if (!pd.isShowing()) {
			pd.show();
		}
	}
	
	@Override
	public void onBackPressed() {
		backPrompt();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 0 is the picture picker. currentNum tells which slot was tapped. Each case shows
		// the file, rotates the view by the angle ImageCache reads for that file, stores the path
		// and reveals the next slot.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			switch (currentNum) {
			case 1:
				imageLoader.displayImage("file:///"+data.getStringExtra("path"), iv_one, defaultOptions);
				iv_one.setRotation(ImageCache.readPictureDegree(data.getStringExtra("path")));
				tv_hint.setVisibility(View.GONE);
				iv_two.setVisibility(View.VISIBLE);
				path[0] = data.getStringExtra("path");
				// Slots 1 to 3 scroll the strip back to the left, and slots 4 to 6 scroll it to
				// the right, so the newly revealed slot can be seen.
				scrollRelative(false);
				break;
			case 2:
				imageLoader.displayImage("file:///"+data.getStringExtra("path"), iv_two, defaultOptions);
				iv_two.setRotation(ImageCache.readPictureDegree(data.getStringExtra("path")));
				iv_three.setVisibility(View.VISIBLE);
				path[1] = data.getStringExtra("path");
				scrollRelative(false);
				break;
			case 3:
				imageLoader.displayImage("file:///"+data.getStringExtra("path"), iv_three, defaultOptions);
				iv_three.setRotation(ImageCache.readPictureDegree(data.getStringExtra("path")));
				iv_four.setVisibility(View.VISIBLE);
				path[2] = data.getStringExtra("path");
				scrollRelative(false);
				break;
			case 4:
				imageLoader.displayImage("file:///"+data.getStringExtra("path"), iv_four, defaultOptions);
				iv_four.setRotation(ImageCache.readPictureDegree(data.getStringExtra("path")));
				iv_five.setVisibility(View.VISIBLE);
				path[3] = data.getStringExtra("path");
				scrollRelative(true);
				break;
			case 5:
				imageLoader.displayImage("file:///"+data.getStringExtra("path"), iv_five, defaultOptions);
				iv_five.setRotation(ImageCache.readPictureDegree(data.getStringExtra("path")));
				iv_six.setVisibility(View.VISIBLE);
				path[4] = data.getStringExtra("path");
				scrollRelative(true);
				break;
			case 6:
				imageLoader.displayImage("file:///"+data.getStringExtra("path"), iv_six, defaultOptions);
				iv_six.setRotation(ImageCache.readPictureDegree(data.getStringExtra("path")));
				path[5] = data.getStringExtra("path");
				scrollRelative(true);
				break;
			}
		} else if (requestCode == 1 && data != null) {
			id = data.getStringExtra("id");
			tv_luntan.setText(data.getStringExtra("luntan"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Closes at once when both title and body are blank after trimming. Otherwise the user must
	 * confirm dropping the draft.
	 */
	private void backPrompt() {
		if(TextUtils.isEmpty(et_title.getText().toString().trim()) && TextUtils.isEmpty(et_message.getText().toString().trim())){
			finish();
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
		} else {
			new AlertDialog.Builder(this).setTitle("提示").setMessage("放弃此次发帖？").setPositiveButton("放弃", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
					overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
				}
			}).setNegativeButton("继续发帖", null).create().show();
		}
	}
	
	/**
	 * Posts the scroll 250 ms later on the main thread, so it runs after the visibility change
	 * that was just made.
	 */
	private void scrollRelative(final boolean isRight) {
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (isRight)
					hsv_pic.fullScroll(View.FOCUS_RIGHT);
				else 
					hsv_pic.fullScroll(View.FOCUS_LEFT);
			}
		}, 250);
	}
}
