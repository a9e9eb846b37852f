/*
 * Converts density-independent pixels to pixels with a context's display density.
 */
package com.quadero.app.util;

import android.content.Context;

public class PublicUtils {
     
    private  Context myContext = null;
     
    // 构造函数接收一个context参数
    public PublicUtils(Context context)
    {
        myContext = context;
    }
     
    // 封装后的DP转换为PX函数 
    public static int dip2px(Context ctx, float dpValue) 
    {
        int tmp = 0;
        if(ctx!=null) {
            final float scale = ctx.getResources().getDisplayMetrics().density;
            // Adding 0.5 before truncating rounds to nearest: 11 dp at density 1.5 gives 16.5 +
            // 0.5 = 17. A null context returns 0.
            tmp = (int) (dpValue * scale + 0.5f);
        }
        return tmp;
    }

}
