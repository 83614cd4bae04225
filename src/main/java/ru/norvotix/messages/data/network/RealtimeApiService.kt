/*
 * Declares one Retrofit GET that fetches Centrifugo connection details as a raw Response.
 */
package ru.norvotix.messages.data.network

import retrofit2.Response
import retrofit2.http.GET
import ru.norvotix.messages.data.dto.CentrifugoConnectionResponseDto

interface RealtimeApiService {
    @GET("api/v1/realtime/centrifugo")
    suspend fun getCentrifugoConnection(): Response<CentrifugoConnectionResponseDto>
}
