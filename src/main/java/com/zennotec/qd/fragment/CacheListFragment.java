/*
 * Adds a database cache to a list fragment. A refresh first loads rows from a cache table that
 * match one column value into lvData. Each handled refresh message then writes lvData back by
 * deleting the matching rows and inserting the current ones. The table name, column name and value
 * come from the constructor; if any of them is null, both cache steps do nothing.
 */
package com.zennotec.qd.fragment;

import android.content.ContentValues;
import android.os.Message;

import com.zennotec.qd.db.DBHandler;

import java.util.List;

/**
 * Description: 存在缓存的显示列表的Fragment
 */
abstract public class CacheListFragment extends BaseListFragment{
	
	/**
	 * These three fields together pick the cache rows that belong to this fragment, so different
	 * column values can share one table.
	 */
	protected String cacheTableName;		        // 缓存
	protected String cacheTableColumnName;			// 缓存
	protected String cacheTableColumnValue;			// 缓存
	
	/********************************************************************************
	 * 
	 *	Public
	 * 
	 ********************************************************************************/
	public CacheListFragment() {
		super();
	}
	
	/**
	 * 
	 * @param dataUrl    进行网络请求的地址
	 * @param cacheTableName	网络请求得到的数据，存储如数据库中的表名
	 * @param cacheTableColumnName	为区分具体获取到的网络数据对应本地存储表中哪一项的列名
	 * @param cacheColumnValue		为区分具体获取到的网络数据对应本地存储表中哪一项的对应列的值
	 */
	public CacheListFragment(final String dataUrl, final String cacheTableName, 
							String cacheTableColumnName, String cacheColumnValue) {
		super(dataUrl);		
		this.cacheTableColumnName = cacheTableColumnName;
		this.cacheTableColumnValue = cacheColumnValue;
		this.cacheTableName = cacheTableName;
	}

	/**
	 * 把lvData中的数据作为缓存写入数据库中
	 */
	protected void storeLvDataInDB(List<ContentValues> data) {
		
		if (cacheTableName == null || cacheTableColumnName == null || cacheTableColumnValue == null) {
			return;
		}
		
		// Deleting before inserting replaces this value's rows instead of adding duplicates on
		// every refresh.
		DBHandler.getInstance(getActivity()).deleteTableByName(cacheTableName, cacheTableColumnName, cacheTableColumnValue);
		DBHandler.getInstance(getActivity()).insertTableByName(cacheTableName, data);
	}
	
	
	/**
	   * 得到想要的缓存
	   * 得到数据后赋值到lvData
	   */
	protected void getStoredLvDataFromDB() {
		
		if (cacheTableName == null || cacheTableColumnName == null || cacheTableColumnValue == null) {
			return;
		}
		
		// Clearing first makes the cached rows replace the list contents rather than append to
		// them.
		lvData.clear();
		List<ContentValues> dbRes = DBHandler.getInstance(getActivity()).selectTable(cacheTableName, cacheTableColumnName, cacheTableColumnValue);
		for (ContentValues value : dbRes) {
			lvData.add(value);
		}
		// The adapter may not exist yet, so the notification is skipped when it is null.
		if (lvAdapter != null)
			lvAdapter.notifyDataSetChanged();
	}
	
	/*******************************************************************************
	 * 
	 * Protected None Private
	 *
	 *******************************************************************************/
	@Override
	protected void refreshLvData() {
		// Cached rows fill lvData before the superclass refresh runs.
		this.getStoredLvDataFromDB();
		super.refreshLvData();
	}
	
	@Override
	protected void handleRefreshMessage(Message msg) {
		// The superclass runs first, so whatever it leaves in lvData is what gets cached.
		super.handleRefreshMessage(msg);
		
		// 把lvData中的数据作为缓存先存入数据库
		this.storeLvDataInDB(lvData);
	}

}
