/*
 * Creates the Retrofit-backed Api client: an OkHttp client with a 60 second connect timeout and a
 * 30 second read timeout, a base URL from ApiService.getBaseUrl, RxJava 2 adaptation so calls
 * return Observables, and Gson conversion of JSON response bodies.
 */
package ru.zaldavan.di.modules;

import dagger.Module;
import dagger.Provides;

import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import ru.zaldavan.di.services.ApiService;

@Module
public class RetrofitModule {

	@Singleton
	@Provides
	public ApiService.Api provideApi() {
		OkHttpClient okHttpClient = new OkHttpClient.Builder()
				.connectTimeout(60, TimeUnit.SECONDS)
				.readTimeout(30, TimeUnit.SECONDS)
				.build();

		// The base URL is read when this method runs, so the system property must be set before
		// the Api is first provided.
		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl(ApiService.getBaseUrl())
				.client(okHttpClient)
				.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
				.addConverterFactory(GsonConverterFactory.create())
				.build();

		return retrofit.create(ApiService.Api.class);
	}

}
