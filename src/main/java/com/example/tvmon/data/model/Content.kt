package com.example.tvmon.data.model

/** 사이트의 영상 하나: 제목, 썸네일 주소, 재생 페이지 주소 */
data class Content(val title: String, val thumbnail: String, val url: String)

data class SearchResult(val query: String, val contents: List<Content>)
