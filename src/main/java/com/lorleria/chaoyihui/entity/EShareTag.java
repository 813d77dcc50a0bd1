/*
 * Photo view plus name, share count, VIP and rank views for one row.
 */
package com.lorleria.chaoyihui.entity;

import android.widget.ImageView;
import android.widget.TextView;

public class EShareTag {
    public ImageView ciPhoto;
    public  TextView tvUserName,tvSharenum,tvVIP,tvRank;//姓名，分享，是否会员,排行
    
}
