/*
 * Shows a pull-to-refresh list of community topics, fetched page by page from a server, and opens
 * a web screen for a tapped topic. Each row is a string map taken from the JSON reply. The query
 * is built from the count, board_id and order entries of param plus a page number. initData and
 * orderData reload page 1, clearing the list inside their reply handlers, while addData appends
 * the next page when the list is scrolled to its end. pageIndex and isEnd are shared by these
 * paths: a reload resets both, and a short page sets isEnd so no further pages are asked for.
 */
package com.zennotec.qd.fragment;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.zennotec.qd.CommunityWebActivity;
import com.zennotec.qd.R;
import com.zennotec.qd.net.ServerRequest;
import com.zennotec.qd.util.JSONParser;
import com.zennotec.qd.util.LauncherHelper;
import com.zennotec.qd.view.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class CommunityFragmentContent1 extends Fragment implements AdapterView.OnItemClickListener{
	RefreshListView lv; MyAdapter adapter;
	String url=null;	
	HashMap<String, String> param;
	/**
	 * The adapter is built on this same list, so it is only cleared or appended to, never
	 * replaced.
	 */
	List<HashMap<String,String>> lvData = new ArrayList<HashMap<String,String>>();
	boolean isEnd = false;
	/**
	 * Number of the last page requested; addData raises it before sending and lowers it again on
	 * an empty reply.
	 */
	int pageIndex = 1;
	
	
	/**
	 * Used when the system recreates the fragment; onCreateView then restores url and param from
	 * the arguments.
	 */
	public CommunityFragmentContent1(){}
	public CommunityFragmentContent1(String url, HashMap<String,String> param){
		this.url = url;		
		// Copied so that later changes to the caller's map do not change the requests. Both are
		// kept in the arguments too, from which a fragment recreated by the system reads them.
		this.param = new HashMap<String, String>(param);
		Bundle args = new Bundle();
		args.putString("url", url);
		args.putSerializable("param", new HashMap<String, String>(param));
		setArguments(args);
	}
	
	
	/**
	 * Builds the query appended to url, e.g. count 20, board_id 7, order 1 and page 3 give
	 * "count=20&board_id=7&order=1&page=3"; a key absent from param is written as the text null.
	 */
	private String parserParam(int pageIndex){
		StringBuffer sb=new StringBuffer();
		sb.append("count="+param.get("count"));
		sb.append("&");
		sb.append("board_id="+param.get("board_id"));
		sb.append("&");
		sb.append("order="+param.get("order"));
		sb.append("&");
		sb.append("page="+pageIndex);
		return sb.toString();
	}
		
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// param is null only after the no-argument constructor, so the values come from the
		// arguments the other constructor stored.
		if (param == null) {
			url = getArguments().getString("url");
			param = new HashMap<String, String>((HashMap<String, String>) getArguments().getSerializable("param"));
		}
		View rootView = inflater.inflate(R.layout.base_list_fragment_layout, container, false);
		
		lv = (RefreshListView) rootView.findViewById(R.id.lv);
		adapter = new MyAdapter(getActivity(), lvData,
				R.layout.community_content_lv_item, new String[]{"subject","author","stats"}, 
				new int[]{R.id.tv_title , R.id.tv_name , R.id.tv_count});
		lv.setAdapter(adapter);
		lv.setSelector(new ColorDrawable(0x0000));
		lv.setonRefreshListener(new RefreshListView.OnRefreshListener() {			
			@Override
			public void scrollToEnd() {
				// Paging runs only for one fixed topic-list address, and only until a short page
				// has set isEnd.
				if("http://club.citynews.example/imobile/topiclist.php?".equals(url)&&!isEnd){
					addData();
				}
			}
			
			@Override
			public void onRefresh() {
				initData();
			}
		});
		// The indicator shown here is closed by parserData when the page-1 reply arrives.
		lv.refresh();
		initData();
		lv.setOnItemClickListener(this);
		return rootView;
	}	
	
	/**
	 * Needs lv, so it only works after onCreateView has run.
	 */
	public void orderData(HashMap<String, String> param) {
		lv.refresh();
		this.param = new HashMap<String, String>(param);
		ServerRequest.sendPostRequest(getActivity(),1, new Handler(){
			public void handleMessage(android.os.Message msg) {
				if(msg.obj!=null){
					// List and paging state are reset only when a reply arrives, so a failed
					// request leaves the current rows in place.
					lvData.clear();
					pageIndex = 1;
					isEnd = false;
					parserData((String) msg.obj);
				}
			};
		}, url+parserParam(1));
	}
	
	private void initData(){
		ServerRequest.sendPostRequest(getActivity(),0, new Handler(){
			public void handleMessage(android.os.Message msg) {
				if(msg.obj!=null){
					lvData.clear();
					pageIndex = 1;
					isEnd = false;
					parserData((String) msg.obj);
				}
			};
		}, url+parserParam(1));
	}	
	
	@SuppressWarnings("deprecation")
	private void addData(){
		// pageIndex is incremented while the URL is built, before the request goes out, so after
		// page 1 this asks for page 2.
		ServerRequest.sendPostRequest(getActivity(),0, new Handler(){
			public void handleMessage(android.os.Message msg) {				
				try {			
					if(msg.obj!=null){
						JSONArray jarray = new JSONArray((String)msg.obj);
						// a short page means there is nothing more to load
						if(jarray.length()<20)
							isEnd=true;
						JSONParser jparser = new JSONParser();
						for(int i=0;i<jarray.length();i++){
							HashMap<String, String> map = jparser.convertJsonToHashMap(jarray.getJSONObject(i));
							if(map!=null)
								lvData.add(map);
						}
						adapter.notifyDataSetChanged();
						lv.onRefreshComplete();
					} else {
						// Undoes the increment so the next scroll to the end asks for the same
						// page again.
						pageIndex--;
						lv.onRefreshComplete();
					}
					
				} catch (Exception e) {e.printStackTrace();
					adapter.notifyDataSetChanged();
					lv.onRefreshComplete();
				}
			};
		}, url+parserParam(++pageIndex));
	}	
	
	/**
	 * On a parse error the rows added so far stay, and the indicator is still closed.
	 */
	private void parserData(String data){
		try {			
			JSONArray jarray = new JSONArray(data);
			JSONParser jparser = new JSONParser();
			for(int i=0;i<jarray.length();i++){
				HashMap<String, String> map = jparser.convertJsonToHashMap(jarray.getJSONObject(i));
				if(map!=null)
					lvData.add(map);
			}			
			adapter.notifyDataSetChanged();
			lv.onRefreshComplete();
		} catch (Exception e) {e.printStackTrace();
		adapter.notifyDataSetChanged();
		lv.onRefreshComplete();
		}
	}
	
	/**
	 * Tags each row view with its data map, so onItemClick reads the row from the view instead of
	 * from the position.
	 */
	class MyAdapter extends SimpleAdapter{	
		List<HashMap<String, String>> data = null;	    
	    
        @SuppressWarnings("unchecked")
		public MyAdapter(Context context, List<? extends Map<String, ?>> data,
                          int resource, String[] from, int[] to) {
               super(context, data, resource, from, to); 
               this.data = (List<HashMap<String, String>>) data;
        }       
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	View view = super.getView(position, convertView, parent);  
	       	view.setTag(data.get(position));
        	return view;
        }
        
    }
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// tid becomes topic_id, while board_id comes from the current param, not from the row.
		HashMap<String, String> map = (HashMap<String, String>) view.getTag();
		Intent intent = new Intent(getActivity(),CommunityWebActivity.class);
		ContentValues value = new ContentValues();
		value.put("topic_id", map.get("tid"));
		value.put("board_id", param.get("board_id"));
		value.put("subject", map.get("subject"));
		value.put("author", map.get("author"));
		intent.putExtra("data", value);
		LauncherHelper.startActivity(getActivity(), intent);
	}
	
}
