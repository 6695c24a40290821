package util

import android.content.Context
import java.io.File

/** 앱의 이미지 캐시 (캐시 폴더의 images/) */
class CacheManager(val context: Context) {
    fun clearImageCache() {
        File(context.cacheDir, "images").deleteRecursively()
    }
}
