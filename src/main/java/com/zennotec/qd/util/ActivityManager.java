/*
 * Process-wide stack of StackManageActivity instances, created lazily by the first getInstance
 * call. onActivityCreatet pushes an activity, onActivityFinish removes it, and existApp finishes
 * every stacked activity except the top one.
 */
package com.zennotec.qd.util;

import com.zennotec.qd.StackManageActivity;

import java.util.Stack;

public class ActivityManager {
	
	private Stack<StackManageActivity> m_ActStack;
	private static ActivityManager mInstance =null;
	
	private ActivityManager(){
		m_ActStack=new Stack<StackManageActivity>();
	}
	  public static ActivityManager getInstance() {
	        if (mInstance == null) {
	            mInstance = new ActivityManager();
	        }
	        return mInstance;
	    }
	    
	    /**
	     * 获取栈顶Activity*/
	    public StackManageActivity getTopActivity()
	    {
	        return m_ActStack.empty() ? null : m_ActStack.peek();
	    }

	    /**
	     * 退出所有Activity*/ 
	    public void existApp(){
	    	 // For a stack A, B, C with C on top, C is popped but not finished, then B and A are
	    	 // finished, and the stack ends empty.
	    	 if (!m_ActStack.empty()) {
	             // 不结束栈里的顶层Activity
	             m_ActStack.pop();
	         }

	         while (!m_ActStack.empty()) {
	        	 StackManageActivity topAct = m_ActStack.pop();
	             topAct.finish();
	         }
	        
	    }
	    
	    
	    /**
	     * 告诉Manager,Activity已经建立
	     * @param activity*/
	    public void onActivityCreatet(StackManageActivity activity)
	    {
	        pushActivity(activity);   
	    }


	    /**
	     * 告诉Manager,Activity已经结束*/
	    public void onActivityFinish(StackManageActivity activity)
	    {
	        removeActivity(activity);
	    } 
	    
	    private void pushActivity(StackManageActivity activity)
	    {
	        if (activity != null)
	        {
	            // Pushing the same activity twice stores it twice, and removeActivity takes out
	            // only the first occurrence.
	            m_ActStack.push(activity);
	        }
	    }

	
	    private void removeActivity(StackManageActivity activity)
	    {
	        if (activity != null && !m_ActStack.empty()
	                && m_ActStack.contains(activity))
	        {
	            m_ActStack.remove(activity);
	        }
	    }  
}
