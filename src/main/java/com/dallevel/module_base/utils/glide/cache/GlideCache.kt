/*
 * Maps fixed string keys to remote image URLs and loads those images through Glide, sharing one
 * set of request options that keeps both the source data and the decoded result in Glide's disk
 * cache. The map is empty until cache() fills it with the default URLs, so a lookup made before
 * then gives Glide a null model. loadImg puts the image straight into an ImageView, and the two
 * loadDrawable overloads hand the result to a callback instead. preCache walks the same map to
 * warm the cache ahead of use.
 */
package com.dallevel.module_base.utils.glide.cache

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

object GlideCache {

    /**
     * Each constant is only a key into cacheMaps and is not itself a URL.
     */
    const val FLY_GIF = "gly_gif"

    const val SCORE_SHARE_BG = "score_share_bg"

    const val GAME_LOAD_BG = "game_load_bg"

    const val INVITE_SHARE_BG = "invite_share_bg"

    const val DAILY_BG = "daily_bg"

    const val AD_LIGHT = "ad_light"

    const val AD_DEFAULT_IMG = "ad_default_img"

    const val DAILY_SCROLL_BG = "daily_scroll_bg"

    /**
     * Keyed by the constants above, and stays empty until cache() runs.
     */
    private var cacheMaps = hashMapOf<String,String>()

    /**
     * Applied as default options on every request below, so a URL fetched once can later be served
     * from disk.
     */
    private val requestOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)

    /**
     * put overwrites any earlier value, so calling this more than once still leaves one URL per
     * key.
     */
    private fun initCacheListDefault(){
        //原始默认下载的值
        cacheMaps.put(FLY_GIF,
            "https://media.example/task/1616483882332.gif")
        cacheMaps.put(SCORE_SHARE_BG,
            "https://media.example/task/1616738509340.png")
        cacheMaps.put(GAME_LOAD_BG,  "https://media.example/task/1616033248288.png")
        cacheMaps.put(INVITE_SHARE_BG,"https://media.example/task/1616033518371.png")
        cacheMaps.put(DAILY_BG,"https://media.example/task/1606731308188.png")
        cacheMaps.put(AD_LIGHT,"https://media.example/task/1606731444064.png")
        cacheMaps.put(AD_DEFAULT_IMG,"https://media.example/task/1616136703044.png")
        cacheMaps.put(DAILY_SCROLL_BG,"https://media.example/task/1606731577347.png")
    }

    /**
     * An unknown key, or any key before cache() has run, makes cacheMaps[key] null, and that null
     * is what Glide receives as the model.
     */
    fun loadImg(context: Context,key:String,imageView: ImageView){
        Glide.with(context).applyDefaultRequestOptions(requestOptions).load(cacheMaps[key]).into(imageView)
    }

    fun loadDrawable(context: Context,key:String,loadBack:(Drawable) -> Unit){
        // asBitmap makes Glide decode to a Bitmap even for an animated key such as FLY_GIF, so the
        // callback gets a still image.
        Glide.with(context).applyDefaultRequestOptions(requestOptions).asBitmap().load(cacheMaps[key]).into(object :SimpleTarget<Bitmap>(){
            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?
            ) {
                // Only a destroyed or finishing Activity blocks the callback; any other Context,
                // such as the application, always receives it. The bitmap stays Glide's, held by
                // its cache and pool, so it is not recycled here.
                if (!(context is Activity && (context.isDestroyed || context.isFinishing))) {
                    loadBack.invoke(BitmapDrawable(context.resources, resource))
                }
            }
        })
    }

    fun loadDrawable(context: Context,key:String,width:Int,height:Int,loadBack:(Drawable) -> Unit){
        // Unlike the overload above, this one asks Glide for the given width and height, skips the
        // Activity check, and passes the Drawable on as Glide decoded it.
        Glide.with(context).applyDefaultRequestOptions(requestOptions).load(cacheMaps[key]).into(object :SimpleTarget<Drawable>(width,height){
            override fun onResourceReady(
                resource: Drawable,
                transition: Transition<in Drawable>?
            ) {
                loadBack.invoke(resource)
            }
        })
    }

    /**
     * The context is not used here, and this only fills the map without starting any download.
     */
    fun cache(context: Context){
        initCacheListDefault()
    }

    /**
     * Each mapped URL is fetched into Glide's cache without a view, so later loads of the same key
     * can be served from disk, but only after cache() has filled the map.
     */
    private fun preCache(context: Context){
        cacheMaps.entries.forEach {
            Glide.with(context).applyDefaultRequestOptions(requestOptions).load(it.value).preload()
        }

    }

    private fun getCacheList(){

    }


    private fun saveCacheList(){

    }

}
