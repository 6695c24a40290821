package com.example.tvmon.data.repository

import com.example.tvmon.data.model.Content
import com.example.tvmon.data.model.SearchResult
import java.net.URLEncoder
import org.jsoup.Jsoup

/** 사이트의 카테고리/검색 페이지를 읽는다 (블로킹) */
class ContentRepository(val baseUrl: String) {

    fun categoryBlock(categoryId: String): List<Content> = contentsOf("${baseUrl}category/$categoryId")

    fun searchBlock(query: String): SearchResult =
        SearchResult(query, contentsOf("${baseUrl}search?q=" + URLEncoder.encode(query, "UTF-8")))

    private fun contentsOf(pageUrl: String): List<Content> =
        Jsoup.connect(pageUrl).get().select("a.item").map {
            Content(it.text(), it.selectFirst("img")?.absUrl("src") ?: "", it.absUrl("href"))
        }
}
