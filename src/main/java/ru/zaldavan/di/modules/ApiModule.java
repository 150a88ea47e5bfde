/*
 * Supplies one shared ApiService, built around the Api client that the included RetrofitModule
 * provides.
 */
package ru.zaldavan.di.modules;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import ru.zaldavan.di.services.ApiService;

@Module(includes = {RetrofitModule.class})
public class ApiModule {

	@Provides
	@Singleton
	public ApiService provideApiService(ApiService.Api api) {
		return new ApiService(api);
	}

}
