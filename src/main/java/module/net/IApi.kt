package module.net

import com.facebook.stetho.okhttp3.StethoInterceptor
import module.net.server.EmptyConverterFactory
import module.net.server.HeaderInterceptors
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.util.concurrent.TimeUnit

/** The server's base URL: the setting `petalarm.api.base` (a system property), else the given URL. */
val baseUrl: String = System.getProperty("petalarm.api.base", "http://app-server.example/api/")

val iApi: IApi = Retrofit.Builder()
    .baseUrl(baseUrl)
    .addConverterFactory(GsonConverterFactory.create())
    .addConverterFactory(ScalarsConverterFactory.create())
    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
    .client(OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .writeTimeout(10, TimeUnit.SECONDS)
        .addInterceptor(HeaderInterceptors())
        .addNetworkInterceptor(StethoInterceptor())
        .build())
    .build()
    .create(IApi::class.java)

val iApiOss: IApi = Retrofit.Builder()
    .baseUrl(baseUrl)
    .addConverterFactory(EmptyConverterFactory.create())
    .addConverterFactory(ScalarsConverterFactory.create())
    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
    .client(OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .writeTimeout(60, TimeUnit.SECONDS)
        .addInterceptor(HeaderInterceptors())
        .build())
    .build()
    .create(IApi::class.java)

@JvmOverloads
fun getApi(isOss: Boolean = false): IApi {
    return if (isOss) iApiOss else iApi
}
