package com.norvivex.huamuoa.util

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

/**
 * 利用 AppGlideModule 替换 GlideModule
 */
@GlideModule
class MyGlideModule : AppGlideModule()
