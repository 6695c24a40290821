/*
 * Downloads the update on the IO dispatcher. Back in the caller's context, it passes the returned
 * file to UpdateDownloader.install and finishes the activity. A null file and a thrown exception
 * each end in a different Toast.
 */
package settings.coroutines

import android.widget.Toast
import com.example.tvmon.ui.settings.SettingsActivity
import com.example.tvmon.update.UpdateDownloader
import com.example.tvmon.update.UpdateInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 업데이트 다운로드 및 설치 코루틴
 *
 * 다운로드에 성공하면 설치를 시작하고 화면을 닫으며, 실패하면 Toast를 표시합니다.
 */
suspend fun SettingsActivity.downloadUpdate(latest: UpdateInfo) {
    try {
        val file = withContext(Dispatchers.IO) {
            UpdateDownloader.download(this@downloadUpdate, latest.downloadUrl)
        }
        if (file != null) {
            UpdateDownloader.install(this, file)
            finish()
        } else {
            Toast.makeText(this, "다운로드 실패", Toast.LENGTH_SHORT).show()
        }
    } catch (e: Exception) {
        Toast.makeText(this, "다운로드 오류: ${e.message}", Toast.LENGTH_SHORT).show()
    }
}
