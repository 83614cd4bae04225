/*
 * Declares the Retrofit calls for public news: one page of the list, or one item by id, each
 * returned as a raw Response for the caller to check.
 */
package ru.norvotix.messages.data.network

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import ru.norvotix.messages.data.dto.NewsDetailResponseDto
import ru.norvotix.messages.data.dto.NewsListResponseDto

interface NewsApiService {
    @GET("api/v1/public/news")
    suspend fun getNews(
        @Query("page") page: Int = 1,
    ): Response<NewsListResponseDto>

    @GET("api/v1/public/news/{id}")
    suspend fun getNewsItem(@Path("id") id: Long): Response<NewsDetailResponseDto>
}
