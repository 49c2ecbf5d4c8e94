/*
 * Shows one topic page as a list: onCreate builds a ListView with a full-width header image and
 * calls requestTopic, which starts the refresh spinner and sends an HTTP GET whose response goes
 * to a ZhuanTiRefreshHandler. parseTopicJson turns a response into the shared items list, one
 * ContentValues per row, each tagged with an "ItemType" that is one of the six TYPE_ constants.
 * ContentAdapter draws each row by that type and colours news titles by looking them up in the
 * "read" table. onItemClick reads the same list to open a detail page. The share button opens a
 * SharePopupWindow, and onDismiss hides the barcode image again.
 */
package com.zennotec.qd.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennotec.qd.QDApplication;
import com.zennotec.qd.R;
import com.zennotec.qd.db.DatabaseManager;
import com.zennotec.qd.net.HttpRequests;
import com.zennotec.qd.util.ActivityLauncher;
import com.zennotec.qd.util.ActivityStack;
import com.zennotec.qd.util.AppConfig;
import com.zennotec.qd.util.PrefUtil;
import com.zennotec.qd.util.ShareHelper;
import com.zennotec.qd.view.SharePopupWindow;
import com.zennotec.qd.view.recyclerrefreshlayout.RecyclerRefreshLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 专题
 */
public class ZhuanTiActivity extends SwipeBackActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PopupWindow.OnDismissListener, RecyclerRefreshLayout.OnRefreshListener {
    private ImageView shareButton;

    /**
     * Rows built by parseTopicJson and read by ContentAdapter and onItemClick; index n here is
     * list position n+1, because the header view sits at position 0.
     */
    List<ContentValues> items = new ArrayList<ContentValues>();

    ZhuanTiActivity.ContentAdapter adapter = null;
    private DatabaseManager dbHelper;

    /**
     * Taken from the "id" extra; used both as the request parameter and as the id of the "read"
     * row this page inserts.
     */
    String topicId = null;
    ListView listView;

    /**
     * Stays null until a response parses, so the share button refuses to open the popup before
     * then.
     */
    String topicTitle;

    RecyclerRefreshLayout refreshLayout;
    LinearLayout refreshSuccessLayout;

    SharePopupWindow sharePopup;
    Intent intent;

    ImageView headerImage;   //头顶的图片
    ImageView barcodeImage;
    ImageLoader imageLoader=null;

    /**
     * These values double as ListView view types, so they must stay within 0 to
     * getViewTypeCount()-1, which is 0 to 5.
     */
    final int TYPE_SPE_INTRO=0;
    final int TYPE_SECTION=1;
    final int TYPE_PIC_NEWS=2;
    final int TYPE_NEWS_LV=3;
    final int TYPE_TITLE=4;
    final int TYPE_PIC2=5;
    ShareHelper activityHelper = null;

    /**
     * Wires the views and listeners, then starts the first load; the list is empty until a
     * response is parsed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuanti);
        // Swipe-to-close is turned off for pages opened with "ispush", which leaves exitPage to
        // close them; it relaunches MainActivity in that case.
        if (getIntent().getBooleanExtra("ispush",false))
        {
            swipeBackLayout.setEnableGesture(false);
        }
        imageLoader=ImageLoader.getInstance();
        intent = getIntent();
        topicId = intent.getStringExtra("id");
        dbHelper = DatabaseManager.getInstance(this);
        activityHelper = new ShareHelper(this);

        headerImage=new ImageView(this);
        headerImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // Header height is screenWidth times 0.19784173, truncated, minus 1: for a 1080 px screen,
        // 213.67 truncates to 213, so the height is 212.
        AbsListView.LayoutParams params=new AbsListView.LayoutParams(QDApplication.screenWidth,(int)(QDApplication.screenWidth*0.19784173f)-1);
        headerImage.setLayoutParams(params);

        refreshLayout = (RecyclerRefreshLayout)this.findViewById(R.id.rrl);
        listView = (ListView) this.findViewById(R.id.lv);
        // The header is added before setAdapter; older Android versions require that order. It
        // takes list position 0, which onItemClick must allow for.
        listView.addHeaderView(headerImage);
        refreshLayout.setOnRefreshListener(this);
        shareButton = (ImageView) this.findViewById(R.id.iv_share);
        refreshSuccessLayout = (LinearLayout) this.findViewById(R.id.ll_refreshsuccess);
        barcodeImage = (ImageView)findViewById(R.id.iv_zz_barcode);

        // clickListener is a field initializer, so it has already been built when this runs.
        sharePopup = new SharePopupWindow(this, clickListener);
        sharePopup.setOnDismissListener(this);
        adapter = new ContentAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        shareButton.setOnClickListener(this);

        // The initial load uses the same path as pull-to-refresh.
        requestTopic(topicId);
    }

    /**
     * Flattens one response into display rows. Each section gives an optional intro row, then a
     * title row, then one row per news entry. Example: a section with speintro "", spetitle "A"
     * and two entries produces three rows: one TYPE_SECTION and two news rows.
     */
    void parseTopicJson(String json){
        // The list is cleared before parsing, so a refresh replaces the rows. If parsing fails
        // partway, the rows added before the failure stay and are shown.
        items.clear();
        try
        {
            // The response must be a JSON array whose first element is the topic. headimage and
            // sections are required, as are speintro, spetitle and data in each section, and id,
            // title, text, cnm and time in every news entry. Any missing key throws and the
            // exception is printed and the adapter is refreshed. The rest of the parse and the
            // read-record insert are then skipped.
            JSONObject root = new JSONArray(json).getJSONObject(0);
            topicTitle = root.optString("title");
            String headimage=root.getString("headimage");
            // Day and night differ only in the image options. When there is no Wi-Fi and the
            // PrefUtil setting is on, an empty URI is displayed in place of headimage and the tag
            // is cleared, so the next load with images allowed fetches the picture again.
            if (TextUtils.equals(QDApplication.themeMode,"day"))
            {
                if (!QDApplication.isWifiConnected&&new PrefUtil().isWutuEnabled(this)) {
                    imageLoader.displayImage("",headerImage,QDApplication.dayImageOptions);
                    headerImage.setTag(null);
                }
                else {
                    // The view tag holds the URL last shown, so a refresh with the same header URL
                    // does not reload the image.
                    if (!headimage.equals(headerImage.getTag()))
                    {
                        imageLoader.displayImage(headimage,headerImage,QDApplication.dayImageOptions);
                        headerImage.setTag(headimage);
                    }
                }
            }
            else
            {
                if (!QDApplication.isWifiConnected&&new PrefUtil().isWutuEnabled(this)) {
                    imageLoader.displayImage("",headerImage,QDApplication.nightImageOptions);
                    headerImage.setTag(null);
                }
                else
                {
                    if (!headimage.equals(headerImage.getTag()))
                    {
                        imageLoader.displayImage(headimage,headerImage,QDApplication.nightImageOptions);
                        headerImage.setTag(headimage);
                    }
                }
            }
            JSONArray sectionArray = root.getJSONArray("sections");
            for(int i = 0; i < sectionArray.length(); i++){
                String sepintro = sectionArray.getJSONObject(i).getString("speintro");
                // An intro row is added only when the section's speintro text is non-empty; the
                // section title row is always added.
                if (sepintro.length()>0)
                {
                    ContentValues speInfo = new ContentValues();
                    speInfo.put("ItemType",TYPE_SPE_INTRO);
                    speInfo.put("speintro", sepintro);
                    items.add(speInfo);
                }
                String sepTitle = sectionArray.getJSONObject(i).getString("spetitle");
                ContentValues section = new ContentValues();
                section.put("ItemType",TYPE_SECTION);
                section.put("spetitle", sepTitle);
                items.add(section);
                //可能有 多张图片新闻、单张图片新闻、无张图片新闻这三种情况。
                JSONArray newsLvs = sectionArray.getJSONObject(i).getJSONArray("data");
                for(int j = 0; j < newsLvs.length(); j++) {
                    JSONObject newsLv = newsLvs.getJSONObject(j);
                    ContentValues newsLvInfo = new ContentValues();
                    // Row type is picked in this order: channel "2" gives the three-image layout
                    // and "3" the wide single-image layout. Otherwise a row with a litpic key gets
                    // the thumbnail layout and one without gets the text-only layout. A missing
                    // channel counts as "1". Example: no channel but a litpic key gives
                    // TYPE_NEWS_LV.
                    String channel;
                    if (newsLv.has("channel")) {
                        channel = newsLv.getString("channel");
                    } else {
                        channel = "1";
                    }
                    if (channel.equals("2")) {
                        newsLvInfo.put("ItemType", TYPE_PIC_NEWS);
                    } else if (channel.equals("3")){
                        newsLvInfo.put("ItemType",TYPE_PIC2);
                    } else if (newsLv.has("litpic")) {
                        //单张图片的情况
                        newsLvInfo.put("ItemType", TYPE_NEWS_LV);
                    } else {
                        //只有文字的情况
                        newsLvInfo.put("ItemType", TYPE_TITLE);
                    }
                    // These five keys are copied with getString, so any one missing aborts the
                    // parse through the catch below.
                    newsLvInfo.put("id", newsLv.getString("id"));
                    newsLvInfo.put("title", newsLv.getString("title"));
                    newsLvInfo.put("text", newsLv.getString("text"));
                    newsLvInfo.put("cnm", newsLv.getString("cnm"));
                    newsLvInfo.put("time", newsLv.getString("time"));
                    // litpic, imgurls and url are always stored, as "" when absent. getView and
                    // onItemClick call methods on these strings directly, so they must never be
                    // missing from a row.
                    if (newsLv.has("litpic")) {
                        //单张图片的情况
                        newsLvInfo.put("litpic", newsLv.getString("litpic"));
                    } else {
                        newsLvInfo.put("litpic","");
                    }
                    if (newsLv.has("imgurls")) {
                        //多张图片的情况
                        newsLvInfo.put("imgurls", newsLv.getString("imgurls"));
                    } else {
                        newsLvInfo.put("imgurls", "");
                    }
                    if (newsLv.has("url")) {
                        //webview的情况
                        newsLvInfo.put("url", newsLv.getString("url"));
                    } else {
                        newsLvInfo.put("url","");
                    }
                    // optString gives "" for a missing source, so the source text is blank and
                    // never null.
                    newsLvInfo.put("source",newsLv.optString("source"));
                    items.add(newsLvInfo);
                }
            }
            // The adapter is told about the new rows before the read-record insert, so the list
            // updates even if the database work throws.
            adapter.notifyDataSetChanged();
            DatabaseManager db = DatabaseManager.getInstance(this);
            // Marks the topic itself as read (type "0"), inserting a row only when none exists
            // yet, so repeated loads do not add duplicates.
            List<ContentValues> data = db.queryByTwoColumns("read","type","0","id",topicId);
            if (data.size() == 0) {
                ContentValues reads = new ContentValues();
                reads.put("id", topicId);
                reads.put("topic_id", "");
                reads.put("board_id", "");
                reads.put("type", "0");
                db.insert("read", reads);
            }
        }
        catch(Exception ex){
            // Failures are printed and swallowed; the adapter is still refreshed so that any rows
            // parsed before the failure are drawn.
            ex.printStackTrace();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Pull-to-refresh repeats the same request for the same topicId.
     */
    @Override
    public void onRefresh() {
        requestTopic(topicId);
    }

    /**
     * Reads the shared items list directly; positions here do not count the header, which the
     * ListView accounts for on its own.
     */
    class ContentAdapter extends BaseAdapter{
        /**
         * Only the four news row types respond to taps; intro and section rows are inert.
         */
        @Override
        public boolean isEnabled(int position) {
            int type = items.get(position).getAsInteger("ItemType") ;
            if(type == TYPE_NEWS_LV || type == TYPE_PIC_NEWS || type == TYPE_TITLE || type == TYPE_PIC2) {
                return true;
            }
            return false;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        /**
         * Must equal the number of TYPE_ constants. The ListView only hands back a recycled view
         * of the same type, which keeps the tag casts in getView valid.
         */
        @Override
        public int getViewTypeCount() {
            return 6;
        }

        /**
         * Returning false makes the ListView consult isEnabled for each position.
         */
        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).getAsInteger("ItemType");
        }

        /**
         * Builds a row in three steps: inflate and attach a holder for a new view, or recover the
         * holder from a recycled one; then fill it from the item at this position. Only the holder
         * variable that matches the type is ever non-null.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            View view = convertView;
            LogoViewHolder holder = null;
            PicNewsViewHolder holderPic = null;
            IntroViewHolder holderIntro=null;
            Pic2ViewHolder holderPic2=null;
            SectionViewHolder holderSection=null;
            TitleViewHolder holderTitle=null;
            // A new view gets a holder stored in its tag, so later binds skip the findViewById
            // lookups.
            if (view == null){
                switch (type){
                    case TYPE_NEWS_LV:
                        view = LayoutInflater.from(ZhuanTiActivity.this).inflate(R.layout.item_news_lv, parent, false);
                        holder=new LogoViewHolder();
                        holder.logo = (ImageView) view.findViewById(R.id.iv_logo);
                        holder.title = (TextView) view.findViewById(R.id.tv_title);
                        holder.commentCount = (TextView) view.findViewById(R.id.tv_gentie);
                        holder.source=(TextView)view.findViewById(R.id.tv_source);
                        view.setTag(holder);
                        break;
                    case TYPE_PIC_NEWS:
                        view = LayoutInflater.from(ZhuanTiActivity.this).inflate(R.layout.item_news_pic, parent, false);
                        holderPic = new PicNewsViewHolder();
                        holderPic.title = (TextView) view.findViewById(R.id.tv_title);
                        holderPic.pic1 = (ImageView) view.findViewById(R.id.iv_1);
                        holderPic.pic2 = (ImageView) view.findViewById(R.id.iv_2);
                        holderPic.pic3 = (ImageView) view.findViewById(R.id.iv_3);
                        holderPic.tag=(TextView)view.findViewById(R.id.tv_zhuanti);
                        holderPic.commentCount=(TextView)view.findViewById(R.id.tv_gentie);
                        holderPic.source=(TextView)view.findViewById(R.id.tv_source);
                        view.setTag(holderPic);
                        break;
                    case TYPE_SPE_INTRO:
                        view = LayoutInflater.from(ZhuanTiActivity.this).inflate(R.layout.zhuanti_speintro, parent, false);
                        holderIntro = new IntroViewHolder();
                        holderIntro.title = (TextView) view.findViewById(R.id.tv_title);
                        view.setTag(holderIntro);
                        break;
                    case TYPE_SECTION:
                        view = LayoutInflater.from(ZhuanTiActivity.this).inflate(R.layout.zhuanti_section, parent, false);
                        holderSection = new SectionViewHolder();
                        holderSection.title = (TextView) view.findViewById(R.id.tv_title);
                        view.setTag(holderSection);
                        break;
                    case TYPE_PIC2:
                        view=LayoutInflater.from(ZhuanTiActivity.this).inflate(R.layout.item_news_pic2,parent,false);
                        holderPic2=new Pic2ViewHolder();
                        holderPic2.title=(TextView)view.findViewById(R.id.tv_title);
                        holderPic2.pic=(ImageView)view.findViewById(R.id.iv_pic);
                        holderPic2.tag=(TextView)view.findViewById(R.id.tv_zhuanti);
                        view.setTag(holderPic2);
                        break;
                    case TYPE_TITLE:
                        view=LayoutInflater.from(ZhuanTiActivity.this).inflate(R.layout.item_news_title,parent,false);
                        holderTitle=new TitleViewHolder();
                        holderTitle.title=(TextView)view.findViewById(R.id.tv_title);
                        holderTitle.commentCount=(TextView)view.findViewById(R.id.tv_gentie);
                        holderTitle.source=(TextView)view.findViewById(R.id.tv_source);
                        view.setTag(holderTitle);
                        break;
                }
            }
            else {
                // A recycled view always has the same type as this position, so its tag holds the
                // matching holder class.
                switch (type){
                    case TYPE_NEWS_LV:
                        holder = (LogoViewHolder) view.getTag();
                        break;
                    case TYPE_PIC_NEWS:
                        holderPic = (PicNewsViewHolder) view.getTag();
                        break;
                    case TYPE_SPE_INTRO:
                        holderIntro=(IntroViewHolder) view.getTag();
                        break;
                    case TYPE_SECTION:
                        holderSection=(SectionViewHolder) view.getTag();
                        break;
                    case TYPE_PIC2:
                        holderPic2=(Pic2ViewHolder) view.getTag();
                        break;
                    case TYPE_TITLE:
                        holderTitle=(TitleViewHolder)view.getTag();
                        break;
                }
            }
            // The values map the bind step reads; the holder lookup above does not depend on it.
            ContentValues item = items.get(position);
            switch(type){
                case TYPE_NEWS_LV:
                    // Thumbnail rows follow the header's rule: in no-image mode an empty URI is
                    // shown and the tag is cleared, otherwise a new litpic is loaded only when it
                    // differs from the URL stored in the tag.
                    if (TextUtils.equals(QDApplication.themeMode,"day"))
                    {
                        if (!QDApplication.isWifiConnected&&new PrefUtil().isWutuEnabled(ZhuanTiActivity.this)) {
                            imageLoader.displayImage("",holder.logo,QDApplication.dayImageOptions);
                            holder.logo.setTag(null);
                        }
                        else {
                            if (!item.getAsString("litpic").equals(holder.logo.getTag())) {
                                imageLoader.displayImage(item.getAsString("litpic"), holder.logo, QDApplication.dayImageOptions);
                                holder.logo.setTag(item.getAsString("litpic"));
                            }
                        }
                        // A news id with no "read" row of type "0" gets the normal title colour;
                        // one that has been read gets the muted colour. This is one database query
                        // per bind.
                        if(dbHelper.queryByTwoColumns("read","type","0","id",item.getAsString("id")).size() == 0) {
                            holder.title.setTextColor(ZhuanTiActivity.this.getResources().getColor(R.color.news_title));
                        } else {
                                holder.title.setTextColor(ZhuanTiActivity.this.getResources().getColor(R.color.news_memo));
                        }
                    }
                    else
                    {
                        if (!QDApplication.isWifiConnected&&new PrefUtil().isWutuEnabled(ZhuanTiActivity.this)){
                            imageLoader.displayImage("",holder.logo,QDApplication.nightImageOptions);
                            holder.logo.setTag(null);
                        }
                        else {
                            if (!item.getAsString("litpic").equals(holder.logo.getTag())) {
                                imageLoader.displayImage(item.getAsString("litpic"), holder.logo, QDApplication.nightImageOptions);
                                holder.logo.setTag(item.getAsString("litpic"));
                            }
                        }
                        if(dbHelper.queryByTwoColumns("read","type","0","id",item.getAsString("id")).size() == 0) {
                            holder.title.setTextColor(ZhuanTiActivity.this.getResources().getColor(R.color.night_theme_news_item_title_text_color));
                        } else {
                            holder.title.setTextColor(ZhuanTiActivity.this.getResources().getColor(R.color.night_theme_news_item_memo_text_color));
                        }
                    }

                    holder.title.setText(item.getAsString("title"));
                    // The comment count is shown as stored, followed by a fixed suffix.
                    holder.commentCount.setText(item.getAsString("cnm") + "评");
                    holder.source.setText(item.getAsString("source"));
                    break;
                case TYPE_PIC_NEWS:
                    // A title whose third character is a colon is split: the first two characters
                    // go to the tag label and the text after the colon becomes the title. Example:
                    // "AB:Headline" shows tag "AB" and title "Headline"; "Headline" hides the tag.
                    String newstitle = item.getAsString("title");
                    if (newstitle.length()>2&&newstitle.charAt(2)==':')
                    {
                        holderPic.tag.setText(newstitle.substring(0,2));
                        holderPic.tag.setVisibility(View.VISIBLE);
                        newstitle=newstitle.substring(3);
                    }
                    else
                    {
                        holderPic.tag.setVisibility(View.GONE);
                    }
                    holderPic.title.setText(newstitle);
                    // An empty cnm is shown as "0" before the suffix.
                    holderPic.commentCount.setText(((item.getAsString("cnm").length()>0)?item.getAsString("cnm"):"0")+"评");
                    String jmi1 = null;
                    String jmi2 = null;
                    String jmi3 = null;
                    String imgUrls=item.getAsString("imgurls");
                    holderPic.source.setText(item.getAsString("source"));
                    String[] picArray=null;
                    // imgurls holds relative paths separated by '|'. Each of the first three gets
                    // the fixed host prefix, and missing slots become "". Example: "a.jpg|b.jpg"
                    // fills the first two images and leaves the third empty.
                    if (imgUrls != null && imgUrls.length() > 0){
                        picArray = imgUrls.split("\\|");
                    }
                    if (holderPic.title != null) {
                        holderPic.title.setText(newstitle);
                    }
                    jmi1 = (picArray != null && picArray.length > 0) ? "http://app.portal.example" + picArray[0] : "";
                    jmi2 = (picArray != null && picArray.length > 1) ? "http://app.portal.example" + picArray[1] : "";
                    jmi3 = (picArray != null && picArray.length > 2) ? "http://app.portal.example" + picArray[2] : "";
                    if (TextUtils.equals(QDApplication.themeMode,"day"))
                    {
                        if (!QDApplication.isWifiConnected&&new PrefUtil().isWutuEnabled(ZhuanTiActivity.this)) {
                            imageLoader.displayImage("",holderPic.pic1,QDApplication.dayImageOptions);
                            imageLoader.displayImage("",holderPic.pic2,QDApplication.dayImageOptions);
                            imageLoader.displayImage("",holderPic.pic3,QDApplication.dayImageOptions);
                            holderPic.pic1.setTag(null);
                            holderPic.pic2.setTag(null);
                            holderPic.pic3.setTag(null);
                        }
                        else {
                            // Each of the three images has its own URL tag, so on a recycled row
                            // only the images that changed are reloaded.
                            if (!jmi1.equals(holderPic.pic1.getTag())) {
                                imageLoader.displayImage(jmi1, holderPic.pic1, QDApplication.dayImageOptions);
                                holderPic.pic1.setTag(jmi1);
                            }
                            if (!jmi2.equals(holderPic.pic2.getTag())) {
                                imageLoader.displayImage(jmi2, holderPic.pic2, QDApplication.dayImageOptions);
                                holderPic.pic2.setTag(jmi2);
                            }
                            if (!jmi3.equals(holderPic.pic3.getTag())) {
                                imageLoader.displayImage(jmi3, holderPic.pic3, QDApplication.dayImageOptions);
                                holderPic.pic3.setTag(jmi3);
                            }
                        }
                        if(dbHelper.queryByTwoColumns("read","type","0","id",item.getAsString("id")).size() == 0) {
                            holderPic.title.setTextColor(ZhuanTiActivity.this.getResources().getColor(R.color.news_title));
                        } else {
                            holderPic.title.setTextColor(ZhuanTiActivity.this.getResources().getColor(R.color.news_memo));
                        }
                    }
                    else
                    {
                        if (!QDApplication.isWifiConnected&&new PrefUtil().isWutuEnabled(ZhuanTiActivity.this)){
                            imageLoader.displayImage("",holderPic.pic1,QDApplication.nightImageOptions);
                            imageLoader.displayImage("",holderPic.pic2,QDApplication.nightImageOptions);
                            imageLoader.displayImage("",holderPic.pic3,QDApplication.nightImageOptions);
                            holderPic.pic1.setTag(null);
                            holderPic.pic2.setTag(null);
                            holderPic.pic3.setTag(null);
                        }
                        else {
                            if (!jmi1.equals(holderPic.pic1.getTag())) {
                                imageLoader.displayImage(jmi1, holderPic.pic1, QDApplication.nightImageOptions);
                                holderPic.pic1.setTag(jmi1);
                            }
                            if (!jmi2.equals(holderPic.pic2.getTag())) {
                                imageLoader.displayImage(jmi2, holderPic.pic2, QDApplication.nightImageOptions);
                                holderPic.pic2.setTag(jmi2);
                            }
                            if (!jmi3.equals(holderPic.pic3.getTag())) {
                                imageLoader.displayImage(jmi3, holderPic.pic3, QDApplication.nightImageOptions);
                                holderPic.pic3.setTag(jmi3);
                            }
                        }
                        if(dbHelper.queryByTwoColumns("read","type","0","id",item.getAsString("id")).size() == 0) {
                            holderPic.title.setTextColor(ZhuanTiActivity.this.getResources().getColor(R.color.night_theme_news_item_title_text_color));
                        } else {
                            holderPic.title.setTextColor(ZhuanTiActivity.this.getResources().getColor(R.color.night_theme_news_item_memo_text_color));
                        }
                    }
                    break;
                case TYPE_SPE_INTRO:
                    String speintro = item.getAsString("speintro");
                    // Leading spaces indent the start of the intro text.
                    holderIntro.title.setText("           "+speintro);
                    break;
                case TYPE_SECTION:
                    String spetitle = item.getAsString("spetitle");
                    holderSection.title.setText(spetitle);
                    break;
                case TYPE_PIC2:
                    String newstitle_=item.getAsString("title");
                    if (newstitle_.length()>2&&newstitle_.charAt(2)==':')
                    {
                        holderPic2.tag.setText(newstitle_.substring(0,2));
                        holderPic2.tag.setBackgroundResource(R.mipmap.biaoqian);
                        holderPic2.tag.setVisibility(View.VISIBLE);
                        newstitle_=newstitle_.substring(3);
                    }
                    else
                    {
                        holderPic2.tag.setVisibility(View.GONE);
                    }
                    holderPic2.title.setText(newstitle_);
                    // The wide image's height is set to 0.4 of the screen width on every bind,
                    // e.g. 432 px on a 1080 px screen.
                    holderPic2.pic.getLayoutParams().height=(int)(QDApplication.screenWidth*0.4);
                    boolean isGIF=false;
                    // Only the exact endings ".gif" and ".GIF" route the image through loadImage;
                    // every other litpic goes through the ImageLoader.
                    if (item.getAsString("litpic").endsWith(".gif")||item.getAsString("litpic").endsWith(".GIF"))
                    {
                        isGIF=true;
                    }
                    if (TextUtils.equals(QDApplication.themeMode,"day"))
                    {
                        if (!QDApplication.isWifiConnected&&new PrefUtil().isWutuEnabled(ZhuanTiActivity.this)){
                            imageLoader.displayImage("",holderPic2.pic,QDApplication.dayImageOptions);
                            holderPic2.pic.setTag(null);
                        }
                        else{
                            // The tag check skips work when the same URL is already shown. The tag
                            // is set right after loadImage even when the GIF is fetched by a
                            // background thread.
                            if (!item.getAsString("litpic").equals(holderPic2.pic.getTag()))
                            {
                                if (isGIF) {
                                    loadImage(item.getAsString("litpic"), holderPic2.pic, R.mipmap.jiazai_wide);
                                }
                                else {
                                    imageLoader.displayImage(item.getAsString("litpic"), holderPic2.pic, QDApplication.dayImageOptions);
                                }
                                holderPic2.pic.setTag(item.getAsString("litpic"));
                            }
                        }
                        if(dbHelper.queryByTwoColumns("read","type","0","id",item.getAsString("id")).size() == 0) {
                            holderPic2.title.setTextColor(ZhuanTiActivity.this.getResources().getColor(R.color.news_title));
                        } else {
                            holderPic2.title.setTextColor(ZhuanTiActivity.this.getResources().getColor(R.color.news_memo));
                        }
                    }
                    else
                    {
                        if (!QDApplication.isWifiConnected&&new PrefUtil().isWutuEnabled(ZhuanTiActivity.this)){
                            imageLoader.displayImage("",holderPic2.pic,QDApplication.nightImageOptions);
                            holderPic2.pic.setTag(null);
                        }
                        else
                        {
                            if (!item.getAsString("litpic").equals(holderPic2.pic.getTag()))
                            {
                                if (isGIF) {
                                    loadImage(item.getAsString("litpic"), holderPic2.pic, R.mipmap.jiazai_wide_night);
                                }
                                else {
                                    imageLoader.displayImage(item.getAsString("litpic"), holderPic2.pic, QDApplication.nightImageOptions);
                                }
                                holderPic2.pic.setTag(item.getAsString("litpic"));
                            }
                        }
                        if(dbHelper.queryByTwoColumns("read","type","0","id",item.getAsString("id")).size() == 0) {
                            holderPic2.title.setTextColor(ZhuanTiActivity.this.getResources().getColor(R.color.night_theme_news_item_title_text_color));
                        } else {
                            holderPic2.title.setTextColor(ZhuanTiActivity.this.getResources().getColor(R.color.night_theme_news_item_memo_text_color));
                        }
                    }
                    break;
                // Text-only rows have no image; they only get the read-state colour, title, count
                // and source.
                case TYPE_TITLE:
                    if (TextUtils.equals(QDApplication.themeMode,"day"))
                    {
                        if(dbHelper.queryByTwoColumns("read","type","0","id",item.getAsString("id")).size() == 0) {
                            holderTitle.title.setTextColor(ZhuanTiActivity.this.getResources().getColor(R.color.news_title));
                        } else {
                            holderTitle.title.setTextColor(ZhuanTiActivity.this.getResources().getColor(R.color.news_memo));
                        }
                    }
                    else
                    {
                        if(dbHelper.queryByTwoColumns("read","type","0","id",item.getAsString("id")).size() == 0) {
                            holderTitle.title.setTextColor(ZhuanTiActivity.this.getResources().getColor(R.color.night_theme_news_item_title_text_color));
                        } else {
                            holderTitle.title.setTextColor(ZhuanTiActivity.this.getResources().getColor(R.color.night_theme_news_item_memo_text_color));
                        }
                    }
                    holderTitle.title.setText(item.getAsString("title"));
                    holderTitle.commentCount.setText(item.getAsString("cnm") + "评");
                    holderTitle.source.setText(item.getAsString("source"));
                    break;
            }
            return view;
        }

        /**
         * Holders cache a row's child views; each one is stored in its row's tag by getView.
         */
        private class IntroViewHolder{
            TextView title;
        }

        private class PicNewsViewHolder {
            TextView title;
            ImageView pic1;
            ImageView pic2;
            ImageView pic3;
            TextView tag;
            TextView commentCount;
            TextView source;
        }
        private class SectionViewHolder{
            TextView title;
        }
        private class LogoViewHolder {
            ImageView logo;
            TextView title;
            TextView commentCount;
            TextView source;
        }
        private class Pic2ViewHolder
        {
            TextView title;
            ImageView pic;
            TextView tag;
        }
        private class TitleViewHolder
        {
            TextView title;
            TextView commentCount;
            TextView source;
        }
    }

    /**
     * Turns the spinner on before the request. The id is concatenated as the aid query parameter,
     * so a null id becomes the text "null".
     */
    private void requestTopic(String topicId) {
        refreshLayout.setRefreshing(true);
        String parametres = "http://app.portal.example/plus/view2.php?aid="+topicId;
        HttpRequests.get(this, 0, new ZhuanTiRefreshHandler(this),parametres);
    }

    @Override
    public void onBackPressed(){
        exitPage();
    }

    /**
     * For push launches, every activity in ActivityStack is finished and MainActivity is started
     * without a progress view. In all cases the page returns RESULT_OK and closes with a
     * slide-right animation.
     */
    private void exitPage() {
        if (getIntent().getBooleanExtra("ispush",false))
        {
            Intent intent=new Intent(this,MainActivity.class);
            intent.putExtra("isShowProgress", false);
            ActivityStack.getInstance().finishAll();
            ActivityLauncher.startActivity(this,intent);
        }
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    /**
     * The list passes positions that include the header, so the row for position p is items[p-1].
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header image; position 1, which maps to items[0], is also ignored.
        if(position == 0 || position == 1){
            return;
        }
        // After the guard, position is at least 2, so position-1 is always chosen.
        ContentValues selectItem = items.get((position-1) >= 0 ? (position-1) : position);
        int selectItemType = selectItem.getAsInteger("ItemType");
        Intent intent = null;
        // Picks the target in this order: three-image rows open AtlasActivity; other rows with a
        // non-empty url open CustomerWebActivity with that url; the rest open NewsWebActivity with
        // the whole row.
        if (selectItemType == TYPE_PIC_NEWS){
            //多图新闻
            intent = new Intent(this, AtlasActivity.class);
            intent.putExtra("id",selectItem.getAsString("id"));
            intent.putExtra("title",selectItem.getAsString("title"));
            intent.putExtra("cnm",selectItem.getAsString("cnm"));
        }
        else if (!TextUtils.isEmpty(selectItem.getAsString("url"))){
            //webview
            intent = new Intent(this, CustomerWebActivity.class);
            // The web page receives its own ContentValues with the url, litpic as "img" and ispush
            // false.
            ContentValues aData = new ContentValues();
            aData.put("url", selectItem.getAsString("url"));
            aData.put("img",selectItem.getAsString("litpic"));
            aData.put("ispush",false);
            intent.putExtra("data", aData);
        }
        else {
            //新闻正文
            intent=new Intent(this,NewsWebActivity.class);
            // This writes an "img" key into the shared row itself before handing it to
            // NewsWebActivity.
            selectItem.put("img",selectItem.getAsString("litpic"));
            intent.putExtra("data",selectItem);
        }
        ActivityLauncher.startActivity(this,intent);
    }

    /**
     * Rebinding on resume re-queries the "read" table, so titles opened in the meantime switch to
     * the read colour.
     */
    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        adapter.notifyDataSetChanged();//刷新列表
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    /**
     * The rows are dropped before the superclass teardown.
     */
    @Override
    protected void onDestroy() {
        items.clear();
        super.onDestroy();
    }

    /**
     * The back case calls exitPage, so its push-launch handling matches the hardware back key.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                exitPage();
                break;
            case R.id.iv_share:
                // topicTitle is set only by a successful parse, so before then a short toast is
                // shown and no popup opens.
                if (TextUtils.isEmpty(topicTitle)) {
                    Toast.makeText(ZhuanTiActivity.this, "请稍后重试…", Toast.LENGTH_SHORT).show();
                    return;
                }
                // This local array shadows the items field; the popup gets a single option.
                String[] items = new String[1];
                items[0] = "取消";
                sharePopup.updateContent(items);
                // The popup is shown at the bottom of rl_main, 25 px up, and the barcode is shown
                // with it; onDismiss hides the barcode again.
                sharePopup.showAtLocation((View) findViewById(R.id.rl_main), Gravity.BOTTOM, 0, 25);
                barcodeImage.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Handles taps inside the share popup; it is passed to SharePopupWindow in onCreate.
     */
    private View.OnClickListener clickListener = new ZhuanTiShareClickListener(this);

    //GIF 图片：已缓存则直接显示，否则在后台线程下载
    private void loadImage(String url,ImageView imageView,int placeholderId){
        // The placeholder is set first, so it stays visible while a download runs or if decoding
        // fails.
        imageView.setImageResource(placeholderId);
        File mGifFile=null;
        com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator fileNameGenerator=new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator();
        // The cache file name is the Md5FileNameGenerator name of the URL, inside the Cache folder
        // under AppConfig.APP_DATA_DIR.
        mGifFile= new File(AppConfig.APP_DATA_DIR+"Cache"+"/"+fileNameGenerator.generate(url));
        // A cached file is decoded straight into a GifDrawable on the calling thread. On an
        // IOException the trace is printed and the placeholder remains.
        if (mGifFile.exists()) {
            try {
                pl.droidsonroids.gif.GifDrawable useGif = new pl.droidsonroids.gif.GifDrawable(mGifFile);
                imageView.setImageDrawable(useGif);
            }catch(IOException e){
                e.printStackTrace();
            }
        }
        else
        {
            // With no cached file, a new thread runs ImageDownloadTask3 with the URL and the
            // target view; each such bind starts its own thread.
            Thread t3 = new Thread(new ImageDownloadTask3(ZhuanTiActivity.this, url, imageView));
            t3.start();
        }
    }

    /**
     * Dismissing the share popup hides the barcode image that onClick showed.
     */
    @Override
    public void onDismiss() {
        barcodeImage.setVisibility(View.GONE);
    }
}
