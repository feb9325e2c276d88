/*
 * Stores saved media as two JSON lists in the default MMKV store, one list per type key. Each
 * write reads the whole list, changes it in memory and encodes it back, and each read decodes it
 * again. Any type other than "video" goes to the image list.
 */
package com.talrator.watermark.storeage

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.mmkv.MMKV

object SavedMediaManager {
    private const val KEY_VIDEO = "saved_media_video"
    private const val KEY_IMAGE = "saved_media_image"

    private val mmkv by lazy { MMKV.defaultMMKV() }
    private val gson = Gson()
    private val listType = object : TypeToken<List<SavedMedia>>() {}.type

    fun add(item: SavedMedia) {
        val list = getAll(typeToKey(item.type)).toMutableList()
        // New items go to the front and take the first item's id plus one, so ids 3,2,1 give the
        // new item 4, and an empty list gives 1.
        list.add(0, item.copy(id = (list.firstOrNull()?.id ?: 0) + 1))
        mmkv.encode(typeToKey(item.type), gson.toJson(list))
    }

    fun getVideos(): List<SavedMedia> = getAll(KEY_VIDEO)

    fun getImages(): List<SavedMedia> = getAll(KEY_IMAGE)

    fun getByType(type: String): List<SavedMedia> = getAll(typeToKey(type))

    fun remove(item: SavedMedia) {
        val key = typeToKey(item.type)
        val list = getAll(key).toMutableList()
        list.removeAll { it.id == item.id }
        mmkv.encode(key, gson.toJson(list))
    }

    private fun getAll(key: String): List<SavedMedia> {
        val json = mmkv.decodeString(key) ?: return emptyList()
        // Unparseable JSON is treated as an empty list instead of throwing.
        return try { gson.fromJson(json, listType) } catch (e: Exception) { emptyList() }
    }

    private fun typeToKey(type: String): String = when (type) {
        "video" -> KEY_VIDEO
        "image" -> KEY_IMAGE
        else -> KEY_IMAGE
    }
}
