/*
 * Shows a settings screen with the installed and latest versions, cache clearing, update checking
 * and per-category on/off switches. onCreate binds the views, builds one switch row per categories
 * entry and reads the version from PackageManager. It then hands the remaining work to separate
 * listener and coroutine objects that each receive this activity. Switch states come from the
 * category_prefs preferences under keys category_enabled_<id>, defaulting to on. showUpdateDialog
 * builds a dialog from the current version, the latest version and the changelog, and its update
 * button receives the UpdateInfo.
 */
package com.example.tvmon.ui.settings

import android.app.AlertDialog
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.example.tvmon.R
import com.example.tvmon.update.UpdateInfo
import settings.coroutines.CategoryToggleListener
import settings.coroutines.ClearCacheClickListener
import settings.coroutines.LoadLatestVersionCoroutine
import settings.coroutines.UpdateDialogClickListener
import kotlinx.coroutines.launch
import listeners.BackClickListener
import listeners.CheckUpdateClickListener
import org.koin.android.ext.android.inject
import util.CacheManager
import util.UpdateChecker
import util.WatchHistoryManager

/**
 * 설정 액티비티
 * - 앱 버전 정보 표시
 * - 캐시 비우기 버튼
 * - 업데이트 확인 버튼
 */
class SettingsActivity : AppCompatActivity() {
    
    lateinit var tvAppVersion: TextView
    lateinit var tvLatestVersion: TextView
    lateinit var btnClearCache: Button
    lateinit var btnCheckUpdate: Button
    lateinit var btnBack: Button
    lateinit var categoryTogglesContainer: LinearLayout
    
    /**
     * These are resolved lazily from Koin on first access, so the Koin setup must provide all
     * three types before any of them is used.
     */
    val cacheManager: CacheManager by inject()
    val updateChecker: UpdateChecker by inject()
    val watchHistoryManager: WatchHistoryManager by inject()
    var latestUpdate: UpdateInfo? = null
    
    /**
     * Each pair is a preference id and a display label; list order sets row order on screen, and
     * the id forms the preference key.
     */
    companion object {
        // 카테고리 목록
        val categories = listOf(
            "popular" to "인기영상",
            "movie" to "영화",
            "kor_movie" to "한국영화",
            "drama" to "드라마",
            "ent" to "예능프로그램",
            "sisa" to "시사/다큐",
            "world" to "해외드라마",
            "ott_ent" to "해외 (예능/다큐)",
            "ani_movie" to "[극장판] 애니메이션",
            "animation" to "일반 애니메이션",
            "old_ent" to "추억의 예능",
            "old_drama" to "추억의 드라마"
        )
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // 최상단 바 없이 풀스크린으로 표시
        window.setFlags(
            android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
            android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_settings)
        
        // UI 컴포넌트 초기화
        tvAppVersion = findViewById(R.id.tv_app_version)
        tvLatestVersion = findViewById(R.id.tv_latest_version)
        btnClearCache = findViewById(R.id.btn_clear_cache)
        btnCheckUpdate = findViewById(R.id.btn_check_update)
        btnBack = findViewById(R.id.btn_back)
        categoryTogglesContainer = findViewById(R.id.category_toggles_container)
        
        // 카테고리 토글 버튼 생성
        setupCategoryToggles()
        
        // 앱 버전 표시 (실제 버전 정보 가져오기)
        val versionName = try {
            // versionName can be null, so both a null name and a missing package fall back to
            // 1.0.0.
            packageManager.getPackageInfo(packageName, 0).versionName ?: "1.0.0"
        } catch (e: PackageManager.NameNotFoundException) {
            "1.0.0"
        }
        
        val versionCode = try {
            // Reads the deprecated Int versionCode; for example, name 2.3 with code 15 displays
            // "v2.3 (build 15)".
            packageManager.getPackageInfo(packageName, 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            1
        }
        
        tvAppVersion.text = "v$versionName (build $versionCode)"
        
        // 최신 버전 확인
        lifecycleScope.launch(block = LoadLatestVersionCoroutine(this))
        
        // 캐시 비우기 버튼 클릭
        btnClearCache.setOnClickListener(ClearCacheClickListener(this))
        
        // 업데이트 확인 버튼 클릭
        btnCheckUpdate.setOnClickListener(CheckUpdateClickListener(this))

        // 뒤로가기 버튼 클릭
        btnBack.setOnClickListener(BackClickListener(this))
    }
    
    /**
     * Rows are inflated with attachToRoot false and then added once each by addView; calling this
     * method twice would duplicate every row.
     */
    private fun setupCategoryToggles() {
        val prefs = getSharedPreferences("category_prefs", MODE_PRIVATE)
        
        categories.forEach { (categoryId, categoryName) ->
            val toggleView = layoutInflater.inflate(R.layout.item_category_toggle, categoryTogglesContainer, false)
            val switchButton = toggleView.findViewById<Switch>(R.id.switch_category)
            val tvName = toggleView.findViewById<TextView>(R.id.tv_category_name)
            
            tvName.text = categoryName
            // 기본값: 전체 켬 (true)
            switchButton.isChecked = prefs.getBoolean("category_enabled_${categoryId}", true)
            
            // 토글 변경 리스너
            switchButton.setOnCheckedChangeListener(CategoryToggleListener(this, categoryId))
            
            categoryTogglesContainer.addView(toggleView)
        }
    }

    /**
     * Looks up the installed version again, with the same 1.0.0 fallback. The message holds the
     * current version, the latest version, a blank line, then the changelog. The negative button's
     * null listener only dismisses the dialog.
     */
    fun showUpdateDialog(update: UpdateInfo) {
        val pInfo = try {
            packageManager.getPackageInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
        val currentVersion = pInfo?.versionName ?: "1.0.0"
        
        val message = buildString {
            append("현재 버전: ")
            append(currentVersion)
            append("\n")
            append("최신 버전: ")
            append(update.versionName)
            append("\n\n")
            append(update.changelog)
        }
        
        AlertDialog.Builder(this)
            .setTitle("업데이트 알림")
            .setMessage(message)
            .setPositiveButton("업데이트", UpdateDialogClickListener(this, update))
            .setNegativeButton("나중에", null)
            .show()
    }
}
