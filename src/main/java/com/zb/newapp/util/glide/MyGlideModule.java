package com.zb.newapp.util.glide;

import com.bumptech.glide.module.AppGlideModule;

/**
 * App Glide配置
 */
public class MyGlideModule extends AppGlideModule {

}
