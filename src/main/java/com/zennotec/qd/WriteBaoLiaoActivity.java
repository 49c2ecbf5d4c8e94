/*
 * Collects a tip-off report (title, body, optional phone, anonymity flag and up to six pictures)
 * and posts it to the server. Picking a picture records its path in the slot named by currentNum,
 * shows it and reveals the next slot. On send, each chosen picture is shrunk into a cache folder
 * and uploaded; fileUploadHandler counts the returned URLs until uploadNum equals uploadTotal,
 * then commit() posts the form with the URLs joined by commas. One progress dialog spans the
 * uploads and the form post and is dismissed when the post's reply arrives.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennotec.qd.net.ServerRequest;
import com.zennotec.qd.util.G;
import com.zennotec.qd.util.ImageCache;
import com.zennotec.qd.util.MissionHelper;
import com.zennotec.qd.util.S;
import com.zennotec.qd.util.SPHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Handles its own clicks and text changes, so one onClick and one afterTextChanged serve every
 * registered view.
 */
public class WriteBaoLiaoActivity extends StackManageActivity implements View.OnClickListener, TextWatcher {
	
	/**
	 * Preferences file "login", read once in onCreate for the display name and avatar URL.
	 */
	private SharedPreferences sp = null;
	
	private TextView tv_cancle,tv_send,tv_name,tv_lenght,tv_hint;
	
	private EditText et_title,et_message,et_phone;
	
	private ImageView iv_head,iv_one,iv_two,iv_three,iv_four,iv_five,iv_six;
	
	private CheckBox cb_niming;
	
	private HorizontalScrollView hsv_pic;
	
	private ProgressDialog pd;
	
	protected ImageLoader imageLoader ;
	/**
	 * Shared loader instance; the two option sets below differ only in the placeholder shown while
	 * loading.
	 */
	private DisplayImageOptions headDefaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
			.cacheOnDisc(true).showImageOnLoading(R.drawable.zhanweitu_head).build();
	
	private DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
			.cacheOnDisc(true).showImageOnLoading(R.drawable.baoliao_addpic).build();
	
	//当前添加图片的数量
	private int currentNum;
	
	//用来保存选择的图片的路径
	private String[] path = new String[6];
	
	/**
	 * Count of uploads that returned a URL; commit() fires when it reaches uploadTotal.
	 */
	private int uploadNum;
	/**
	 * Number of non-empty picture slots at send time; must be set before uploadImage starts so the
	 * handler compares against the right total.
	 */
	private int uploadTotal;
	//用来保存上传了的图片的路径
	private List<String> imagePaths = new ArrayList<String>();
	
	/**
	 * Main-thread handler used only by scrollRelative to delay scrolling.
	 */
	private Handler handler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baoliao);
		
		// Reads the same preferences as the login flow; empty strings mean the user is not logged
		// in.
		sp = getApplicationContext().getSharedPreferences("login", Context.MODE_PRIVATE);
		
		pd = new ProgressDialog(this);
		pd.setMessage(getString(R.string.loading));
		
		imageLoader = ImageLoader.getInstance();
		
		tv_cancle = (TextView) findViewById(R.id.tv_cancle);
		tv_send = (TextView) findViewById(R.id.tv_send);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		tv_name = (TextView) findViewById(R.id.tv_name);
		et_title = (EditText) findViewById(R.id.et_title);
		et_message = (EditText) findViewById(R.id.et_message);
		tv_lenght = (TextView) findViewById(R.id.tv_lenght);
		hsv_pic = (HorizontalScrollView) findViewById(R.id.hsv_pic);
		iv_one = (ImageView) findViewById(R.id.iv_one);
		iv_two = (ImageView) findViewById(R.id.iv_two);
		iv_three = (ImageView) findViewById(R.id.iv_three);
		iv_four = (ImageView) findViewById(R.id.iv_four);
		iv_five = (ImageView) findViewById(R.id.iv_five);
		iv_six = (ImageView) findViewById(R.id.iv_six);
		et_phone = (EditText) findViewById(R.id.et_phone);
		cb_niming = (CheckBox) findViewById(R.id.cb_niming);
		tv_hint = (TextView) findViewById(R.id.tv_hint);
		
		// Slot numbers run 1 to 6 and map to path[currentNum - 1] in onActivityResult.
		currentNum = 1;
		
		String nick = sp.getString("username", "");
		String face = sp.getString("face", "");
		
		// With no stored name a generic name is shown and the avatar is not loaded, so the
		// layout's default head image stays.
		if(TextUtils.isEmpty(nick)){
			tv_name.setText("新闻网网友");
		}else{
			tv_name.setText(nick);
			imageLoader.displayImage(face, iv_head,headDefaultOptions);
		}
		
		tv_cancle.setOnClickListener(this);
		tv_send.setOnClickListener(this);
		iv_one.setOnClickListener(this);
		iv_two.setOnClickListener(this);
		iv_three.setOnClickListener(this);
		iv_four.setOnClickListener(this);
		iv_five.setOnClickListener(this);
		iv_six.setOnClickListener(this);
		et_title.addTextChangedListener(this);
		et_message.addTextChangedListener(this);
	}
    
	/**
	 * Forwards lifecycle events to the statistics service so page time is counted.
	 */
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

	/**
	 * Only the views registered in onCreate reach this switch.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancle:
			backPrompt();
			break;
		case R.id.tv_send:
			if(checkData()){
				
				// Counts filled slots, e.g. path = {a, b, null, null, null, null} gives notNul 2,
				// so uploadTotal becomes 2.
				int notNul = 0;
				for (int i = 0; i < path.length; i++) {
					if(!TextUtils.isEmpty(path[i]))
						notNul++;
				}
				// Shown before the branch so both the upload path and the direct commit run under
				// the progress dialog.
				pd.show();
				if(notNul!=0){
					uploadTotal = notNul;
					// Compressed copies keep the source file name under G.CachePath + "Cache/",
					// e.g. /x/DCIM/p1.jpg maps to that folder plus "p1.jpg".
					String path_cache = G.CachePath+"Cache/";
					String[] paths = new String[notNul];
					for (int i = 0; i < paths.length; i++) {
						// Walks the first notNul slots, relying on pictures filling slots in order
						// from the first, which the reveal-next-slot flow in onActivityResult
						// produces.
						compressImage(path[i]);
						String cached = path_cache+path[i].substring(path[i].lastIndexOf("/")+1);
						// Falls back to the original file when compression produced nothing, e.g.
						// without external storage or after compressImage deleted a failed output.
						paths[i] = new File(cached).exists() ? cached : path[i];
					}
					uploadImage(paths);
				}else {//没有图片的话 直接提交数据
					commit();
				}
			}
			break;
		// currentNum records which slot asked for a picture, because the result callback does not
		// carry it.
		case R.id.iv_one:
			currentNum = 1;
			startActivityForResult(new Intent(this,SelectPicPopupWindow.class), 0);
			break;
		case R.id.iv_two:
			currentNum = 2;
			startActivityForResult(new Intent(this,SelectPicPopupWindow.class), 0);
			break;
		case R.id.iv_three:
			currentNum = 3;
			startActivityForResult(new Intent(this,SelectPicPopupWindow.class), 0);
			break;
		case R.id.iv_four:
			currentNum = 4;
			startActivityForResult(new Intent(this,SelectPicPopupWindow.class), 0);
			break;
		case R.id.iv_five:
			currentNum = 5;
			startActivityForResult(new Intent(this,SelectPicPopupWindow.class), 0);
			break;
		case R.id.iv_six:
			currentNum = 6;
			startActivityForResult(new Intent(this,SelectPicPopupWindow.class), 0);
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 is the picture picker; a cancelled pick leaves the slot and path
		// untouched.
		if(requestCode==0&&resultCode==RESULT_OK){
			switch (currentNum) {
			case 1:
				imageLoader.displayImage("file:///"+data.getStringExtra("path"), iv_one,defaultOptions);
				// Rotates the preview by the degree ImageCache reads for the file, so sideways
				// photos display upright.
				iv_one.setRotation(ImageCache.readPictureDegree(data.getStringExtra("path")));
				tv_hint.setVisibility(View.GONE);
				// Choosing the first picture hides the hint and reveals the second slot; each
				// later case reveals the slot after it, and slot six has none to reveal.
				iv_two.setVisibility(View.VISIBLE);
				path[0] = data.getStringExtra("path");
				// Slots one to three scroll to the left edge; from slot four on the strip scrolls
				// right so the newly revealed slot is in view.
				scrollRelative(false);
				break;
			case 2:
				imageLoader.displayImage("file:///"+data.getStringExtra("path"), iv_two,defaultOptions);
				iv_two.setRotation(ImageCache.readPictureDegree(data.getStringExtra("path")));
				iv_three.setVisibility(View.VISIBLE);
				path[1] = data.getStringExtra("path");
				scrollRelative(false);
				break;
			case 3:
				imageLoader.displayImage("file:///"+data.getStringExtra("path"), iv_three,defaultOptions);
				iv_three.setRotation(ImageCache.readPictureDegree(data.getStringExtra("path")));
				iv_four.setVisibility(View.VISIBLE);
				path[2] = data.getStringExtra("path");
				scrollRelative(false);
				break;
			case 4:
				imageLoader.displayImage("file:///"+data.getStringExtra("path"), iv_four,defaultOptions);
				iv_four.setRotation(ImageCache.readPictureDegree(data.getStringExtra("path")));
				iv_five.setVisibility(View.VISIBLE);
				path[3] = data.getStringExtra("path");
				scrollRelative(true);
				break;
			case 5:
				imageLoader.displayImage("file:///"+data.getStringExtra("path"), iv_five,defaultOptions);
				iv_five.setRotation(ImageCache.readPictureDegree(data.getStringExtra("path")));
				iv_six.setVisibility(View.VISIBLE);
				path[4] = data.getStringExtra("path");
				scrollRelative(true);
				break;
			case 6:
				imageLoader.displayImage("file:///"+data.getStringExtra("path"), iv_six,defaultOptions);
				iv_six.setRotation(ImageCache.readPictureDegree(data.getStringExtra("path")));
				path[5] = data.getStringExtra("path");
				scrollRelative(true);
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	/**
	 * Runs for edits in both the title and the body because both register this watcher.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		// Shows the body length against 400, e.g. 12 characters give "12/400".
		tv_lenght.setText(et_message.getText().length()+"/"+"400");
		// Send text turns grey while either field is blank after trimming and takes the selected
		// colour once both have text.
		if(TextUtils.isEmpty(et_title.getText().toString().trim())||TextUtils.isEmpty(et_message.getText().toString().trim())){
			tv_send.setTextColor(getResources().getColor(R.color.news_memo));
		}else {
			tv_send.setTextColor(getResources().getColor(R.color.radio_button_selected_color));
		}
	}
	
	/**
	 * Shows a toast for the first empty field found, title before body, and returns false; returns
	 * true only when both are non-empty.
	 */
	private boolean checkData(){
		boolean result = false;
		if(TextUtils.isEmpty(et_title.getText())){
			Toast.makeText(this, "请输入标题", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(et_message.getText())){
			Toast.makeText(this, "请输入爆料内容", Toast.LENGTH_SHORT).show();
		}else {
			result = true;
		}
		
		return result;
	}
	
	/**
	 * 上传图片
	 * @param filePath
	 */
	private void uploadImage(String ... filePath){
		// Resets results from any earlier attempt so URLs are not carried into a new send.
		imagePaths.clear();
		uploadNum = 0;
		
		for (String fp : filePath) {
			// All uploads start at once, each tagged with the hash of its path; replies arrive in
			// fileUploadHandler in whatever order the server answers.
			ServerRequest.uploadFile(fp.hashCode(), fileUploadHandler, "http://pic.newsapp.example/upload/upload_channel.php?picparam=originalPhoto,100000,100000&channel=qdinhand", fp, null);
		}
	}

	/**
	 * Receives one message per upload, whose obj is the server's response string.
	 */
	Handler fileUploadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String valueString = (String) msg.obj;
			S.i(valueString);
			if (valueString != null && valueString.startsWith("http://")) {
				imagePaths.add(valueString);
				
				uploadNum++;
			}else{
				// A failed upload dismisses the dialog and shows a toast without increasing
				// uploadNum.
				pd.dismiss();
				Toast.makeText(WriteBaoLiaoActivity.this, "上传失败！", Toast.LENGTH_LONG).show();
			}
			// Commit runs once every upload has returned a URL, e.g. with uploadTotal 3 it runs on
			// the third success.
			if(uploadNum==uploadTotal){
				commit();
			}
		};
	};
	
	/**
	 * Builds the form from the current field values and the uploaded URLs and posts it.
	 */
	private void commit(){
		ContentValues values = new ContentValues();
		values.put("bookname", tv_name.getText().toString());
		values.put("booktel", et_phone.getText().toString());
		values.put("booktitle", et_title.getText().toString());
		// The anonymity checkbox is sent as "1" when checked and "0" otherwise.
		values.put("bookishide", cb_niming.isChecked()?"1":"0");
		values.put("bookbody", et_message.getText().toString());
		
		String imgs = "";
		for (String img : imagePaths) {
			imgs += img+",";
		}
		// With no pictures the string stays empty and is sent as an empty value.
		if(!TextUtils.isEmpty(imgs)){
			imgs = imgs.substring(0,imgs.length()-1);//去除  最后一个逗号
		}
		values.put("bookimg", imgs);
		
		S.i(values.toString());
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Copies each ContentValues entry into a name/value pair; every value put above is a
		// String, so the cast holds.
		for(Map.Entry<String,Object> vse:values.valueSet()){
			params.add(new BasicNameValuePair(vse.getKey(), (String) vse.getValue()));
		}
		
		for (NameValuePair bb : params) {
			S.i(((BasicNameValuePair)bb).toString()+"");
		}

		// The reply handler dismisses the dialog first, then treats a null reply, a parse error or
		// a state other than "1" as a failure.
		ServerRequest.sendPostRequestWithParams(this, 0, new Handler(){
			@Override
			public void handleMessage(Message msg) {
				pd.dismiss();
				if (msg.obj != null) {
					String valueString = (String) msg.obj;
					S.i(valueString);
					// Clears stored URLs once a reply arrives so a later send starts with an empty
					// list.
					imagePaths.clear();
					try {
						JSONObject json = new JSONObject(valueString);
						
						// State "1" triggers the mission report and a non-cancellable dialog whose
						// button closes the screen.
						if (json.getString("state").equals("1")) {
							//任务系统
							new MissionHelper(WriteBaoLiaoActivity.this).sendMission("mis_5");
							new AlertDialog.Builder(WriteBaoLiaoActivity.this)
							.setCancelable(false)
							.setMessage("发送成功！")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									WriteBaoLiaoActivity.this.finish();
									WriteBaoLiaoActivity.this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
								}
							}).create().show();
						} else {
							Toast.makeText(WriteBaoLiaoActivity.this, "发送失败！", Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(WriteBaoLiaoActivity.this, "发送失败！", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(WriteBaoLiaoActivity.this, "发送失败！",	Toast.LENGTH_LONG).show();
				}
			}
		}, "http://app.newsapp.example/shoujikehuduan/interface_tip_off.php?token="+SPHelper.getToken(this),
		params,"UTF-8");
		// Re-shows the dialog if it was dismissed, so the form post runs under the progress
		// indicator.
		if(!pd.isShowing()){
			pd.show();
		}
	}
	
	/**
	 * Back is routed through the same prompt as the cancel button.
	 */
	@Override
	public void onBackPressed() {
		backPrompt();
	}
	
	/**
	 * 压缩图片
	 * @param path
	 */
	private void compressImage(String path){
		//如果有SD卡
		if ( Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED) ){
			// Declared outside the try so the catch can delete a partly written file.
			File file = null;
			try {
				//在SD卡中创建缓存目录
				String folderStr = G.CachePath+"Cache";
				File folderName = new File(folderStr);
				// Creates the cache folder on first use; mkdirs also creates missing parent
				// folders.
				if(!folderName.exists()){
					folderName.mkdirs();
				}
				//在缓存目录中创建压缩后的图片文件
				file = new File(folderStr+"/"+path.substring(path.lastIndexOf("/")+1));
				// An existing file with the same name is reused and overwritten by the stream
				// below.
				if(!file.exists()){
					file.createNewFile();
				}
				BitmapFactory.Options options=new BitmapFactory.Options();
				// Decodes at half width and height, so a 4000x3000 photo becomes 2000x1500 before
				// JPEG encoding at quality 50.
				options.inSampleSize = 2;   // width，hight设为原来的二分之一
				Bitmap bitmap = BitmapFactory.decodeFile(path, options);
				FileOutputStream fos = new FileOutputStream(file);
				try {
					// A false return from compress becomes an IOException so the catch removes the
					// output and the caller falls back to the original file.
					if(!bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos)){
						throw new IOException("compress failed");
					}
				} finally {
					fos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure deletes the output, so its absence signals the caller to upload the
				// original.
				if(file!=null){
					file.delete();
				}
			}
		}
	}
	
	/**
	 * Asks for confirmation only when the title or body holds non-blank text; otherwise it closes
	 * at once with the same slide animation.
	 */
	private void backPrompt(){
		if(!TextUtils.isEmpty(et_title.getText().toString().trim())||!TextUtils.isEmpty(et_message.getText().toString().trim())){
			new AlertDialog.Builder(this).setTitle("提示").setMessage("放弃此次爆料？").setPositiveButton("放弃", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					WriteBaoLiaoActivity.this.finish();
					WriteBaoLiaoActivity.this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
				}
			})
			.setNegativeButton("继续爆料", null).create().show();
		}else {
			finish();
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
		}
	}
	
	/**
	 * 滚动到指定的位置
	 * @param isRight
	 */
	private void scrollRelative(final boolean isRight){
		// The 250 ms delay gives the layout time to measure a slot that was just made visible
		// before scrolling to an edge.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(isRight){
					hsv_pic.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
				}else {
					hsv_pic.fullScroll(HorizontalScrollView.FOCUS_LEFT);
				}
			}
		}, 250);
	}
}
