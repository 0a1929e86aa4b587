/*
 * Lets layouts load an image from a URL through the imageFromUrl attribute.
 */
package com.norvivex.huamuoa.adapter

import androidx.databinding.BindingAdapter

import com.facebook.drawee.view.SimpleDraweeView

// 自定义一个 BindingAdapter
@BindingAdapter("imageFromUrl")
fun bindImageFromUrl(view: SimpleDraweeView, imageUrl: String?) {
    // A null or empty URL leaves the current image in place.
    if (!imageUrl.isNullOrEmpty()) {
        view.setImageURI(imageUrl)
    }
}
