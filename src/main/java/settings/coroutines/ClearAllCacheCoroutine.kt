package settings.coroutines

import android.widget.Toast
import com.bumptech.glide.Glide
import com.example.tvmon.ui.settings.SettingsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 앱의 모든 캐시와 Glide 캐시를 삭제하는 코루틴
 */
suspend fun SettingsActivity.clearAllCache() {
    try {
        cacheManager.clearImageCache()
        updateChecker.clearCache()
        watchHistoryManager.clearCheckTime()
        // Glide 캐시 클리어 (메모리는 메인 스레드, 디스크는 백그라운드 스레드에서)
        Glide.get(this).clearMemory()
        withContext(Dispatchers.IO) { Glide.get(this@clearAllCache).clearDiskCache() }
        Toast.makeText(this, "모든 캐시가 삭제되었습니다", Toast.LENGTH_SHORT).show()
    } catch (e: Exception) {
        Toast.makeText(this, "캐시 삭제 실패: ${e.message}", Toast.LENGTH_SHORT).show()
    }
}
