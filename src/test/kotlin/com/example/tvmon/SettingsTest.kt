package com.example.tvmon

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.Switch
import com.example.tvmon.ui.main.MainActivity
import com.example.tvmon.ui.settings.SettingsActivity
import com.example.tvmon.update.UpdateInfo
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import settings.coroutines.UpdateDialogClickListener

class SettingsTest : AppTest() {

    private fun settings() = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

    private fun toastAfter(button: View): String {
        button.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun showsVersionsAndBackCloses() {
        startSite()
        val activity = settings()
        waitUntil { activity.tvLatestVersion.text.isNotEmpty() }
        assertEquals("v1.0.0 (build 1)", activity.tvAppVersion.text)
        assertEquals("최신 버전: v1.1.0 (업데이트 가능)", activity.tvLatestVersion.text)
        assertEquals(context.getColor(R.color.accent), activity.tvLatestVersion.currentTextColor)
        activity.btnBack.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun nothingNewer() {
        startSite()
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).versionCode = 2
        val activity = settings()
        waitUntil { activity.tvLatestVersion.text.isNotEmpty() }
        assertEquals("최신 버전: v1.1.0 (최신)", activity.tvLatestVersion.text)
        assertEquals("최신 버전입니다 (v1.1.0)", toastAfter(activity.btnCheckUpdate))
    }

    @Test
    fun newerVersionIsDownloadedAndHandedToTheInstaller() {
        startSite()
        val activity = settings()
        activity.btnCheckUpdate.performClick()
        waitUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("현재 버전: 1.0.0\n최신 버전: 1.1.0\n\n- 검색 개선\n- 재생 안정화", shadowOf(dialog).message)

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { activity.isFinishing }
        val install = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("content://com.example.tvmon.fileprovider/update/tvmon.apk", install.dataString)
        assertEquals("tvmon 1.1.0\n", File(context.cacheDir, "update/tvmon.apk").readText())
    }

    @Test
    fun feedUnreadableAndDownloadFailed() {
        val activity = settings()
        waitUntil { activity.tvLatestVersion.text.isNotEmpty() }
        assertEquals("최신 버전: 확인 실패", activity.tvLatestVersion.text)
        assertEquals("업데이트 정보를 가져올 수 없습니다", toastAfter(activity.btnCheckUpdate))

        val update = UpdateInfo(2, "1.1.0", "", context.getString(R.string.site_url) + "tvmon.apk")
        UpdateDialogClickListener(activity, update).onClick(null, DialogInterface.BUTTON_POSITIVE)
        waitUntil { ShadowToast.getTextOfLatestToast() == "다운로드 실패" }
        assertFalse(activity.isFinishing)
    }

    @Test
    fun clearCacheEmptiesEveryCache() {
        val files = listOf("images/1.png", "update/tvmon.apk").map { File(context.cacheDir, it) }
        files.forEach { it.parentFile!!.mkdirs(); it.writeText("x") }
        val history = context.getSharedPreferences("watch_history", 0)
        history.edit().putLong("check_time", 1).commit()

        assertEquals("모든 캐시가 삭제되었습니다", toastAfter(settings().btnClearCache))
        assertTrue(files.none { it.exists() })
        assertFalse(history.contains("check_time"))
    }

    @Test
    fun switchedOffCategoryLeavesTheMainScreen() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val container = settings().categoryTogglesContainer
        val switches = (0 until container.childCount).map { container.getChildAt(it).findViewById<Switch>(R.id.switch_category) }
        assertEquals(SettingsActivity.categories.size, switches.count { it.isChecked })

        switches[1].performClick()
        assertFalse(context.getSharedPreferences("category_prefs", 0).getBoolean("category_enabled_movie", true))
        main.pause().resume()
        assertFalse("영화" in MainScreenTest.shown(MainScreenTest.mainFragment(main.get())))
    }
}
