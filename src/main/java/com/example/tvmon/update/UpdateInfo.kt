package com.example.tvmon.update

data class UpdateInfo(val versionCode: Int, val versionName: String, val changelog: String, val downloadUrl: String)
