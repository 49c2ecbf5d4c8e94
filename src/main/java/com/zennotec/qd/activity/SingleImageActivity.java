/*
 * Shows one image, loaded from the "url" intent extra, in a zoomable view that closes on a tap on
 * the image or its background and offers to save it on a long press. Loading uses memory and disk
 * caching with RGB_565 bitmaps decoded at an integer sample size. saveImage writes into a
 * portalapp/Image folder on external storage when it is mounted, and under the app's files
 * directory otherwise. GIF files go to a background download task, and other images are re-encoded
 * as PNG from the loader.
 */
package com.zennotec.qd.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zennotec.qd.R;
import com.zennotec.qd.util.FileNameUtils;
import com.zennotec.qd.view.PromptDialog;
import com.zennotec.qd.view.photoview.PhotoView;
import com.zennotec.qd.view.photoview.PhotoViewAttacher;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class SingleImageActivity extends SwipeBackActivity implements View.OnClickListener,View.OnLongClickListener,PhotoViewAttacher.OnViewTapListener {

    private RelativeLayout rootLayout;
    PhotoView photoView;
    String imageUrl;
    PromptDialog confirmDialog;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = ImageLoader.getInstance();
        // RGB_565 takes 2 bytes per pixel instead of 4, halving bitmap memory; IN_SAMPLE_INT
        // shrinks large images by a whole-number factor while decoding.
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(
                true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
        // A missing extra leaves imageUrl null, and that null is what the loader and FileNameUtils
        // then receive.
        imageUrl = getIntent().getStringExtra("url");
        setContentView(R.layout.activity_singleimage);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_singleimage);
        photoView = (PhotoView) findViewById(R.id.photoView);
        imageLoader.displayImage(imageUrl, photoView, displayOptions, new SingleImageLoadListener(this));
        confirmDialog = new PromptDialog(this, R.style.dialog_normal);
        rootLayout.setOnClickListener(this);
        photoView.setOnViewTapListener(this);
        photoView.setOnLongClickListener(this);
        
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_singleimage) {
            finish();
            // Zero animation resources close the viewer with no transition, the same as a back
            // press or an image tap.
            overridePendingTransition(0, 0);
        }
    }
    
    @Override
    public void onBackPressed() {
    	finish();
    	overridePendingTransition(0, 0);
    }

	@Override
	public void onViewTap(View view, float x, float y) {
		 finish();
		 overridePendingTransition(0, 0);
	}

	@Override
	public boolean onLongClick(View v) {
		// Text and listener are reset on every long press; returning true keeps the press from
		// also being handled as a click.
		confirmDialog.showPrompt("", "确定要保存此图片吗？", "", "确定", "取消");
		confirmDialog.setListener(new SingleImageDialogListener(this));
		confirmDialog.show();
		return true;
	}
	
	final void saveImage() {
	    File file = null;
	    String filename = FileNameUtils.getFileName(imageUrl);
	    String fileDir = null;
	    if (Environment.MEDIA_MOUNTED.equals(Environment
	            .getExternalStorageState())
	            && Environment.getExternalStorageDirectory().exists()) {
	        fileDir = Environment.getExternalStorageDirectory().getAbsolutePath()
	                + "/portalapp/Image";
	    } else {
	        fileDir = getApplication().getFilesDir().getAbsolutePath()
	                + "/portalapp/Image";
	    }
	    
	    File localfile = new File(fileDir);
	    // mkdirs also creates any missing parent folders; its result is not checked before
	    // writing.
	    if (!localfile.exists()) {
	        localfile.mkdirs();
	    }
	    file = new File(fileDir + File.separator +
	            filename);
	    // An existing file with the same name is never overwritten; the user is told it already
	    // exists.
	    if (!file.exists()) {
	        // GIFs are downloaded on a background thread, which reports the result itself; other
	        // images are written from the cache
	        if (filename.contains(".gif")) {
                // The early return skips the media scan and success toast below for GIFs.
                Thread td = new Thread(new SingleImageDownloadTask(this, file));
                td.start();;
                return;
            } else {
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(file);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    
                    // The bitmap comes from the loader's cache or a blocking fetch on the calling
                    // thread; if loadImageSync returns null, compress throws and the failure path
                    // runs.
                    imageLoader.loadImageSync(imageUrl).compress(Bitmap.CompressFormat.PNG, 100,baos);
                    fos.write(baos.toByteArray());
                    fos.flush();
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (Exception ignored) {
                        }
                    }
                    // The partly written file is deleted, so a later save does not hit the
                    // already-exists branch.
                    file.delete();
                    Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
	        
	        // Let the media scanner pick up the new file
	        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	        intent.setData(Uri.fromFile(file));
	        sendBroadcast(intent);
	        
	        Toast.makeText(this, "图片保存成功", Toast.LENGTH_SHORT).show();
	    } else {
	        Toast.makeText(this, "文件已存在", Toast.LENGTH_SHORT).show();
	    }
	}
}
