/*
 * List view that measures itself to the full height of all its rows, so that inside a scrolling
 * container it shows every row instead of one.
 */
package com.example.hssuper.myListview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**   
 *页面名称：防止其嵌套在scrollView中，解决只显示一行子元素的问题
 */
public class DonotSwipeListview extends ListView {  
  
    public DonotSwipeListview(Context context) {  
        this(context, null);  
    }  
  
    public DonotSwipeListview(Context context, AttributeSet attrs) {  
        this(context, attrs, 0);  
    }  
  
    public DonotSwipeListview(Context context, AttributeSet attrs, int defStyle) {  
        super(context, attrs, 0);  
    }  

  
    @Override  
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
        // AT_MOST with a huge limit lets the list report the summed height of its rows. The value
        // is shifted right by 3 because a measure spec keeps its mode in the top two bits, and a
        // larger size would spill into them.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 3,  
                MeasureSpec.AT_MOST);  
        super.onMeasure(widthMeasureSpec, expandSpec);  
    }  
  
}
