/*
 * Builds ApiService instances for injection: get() pulls an Api from the supplied provider, passes
 * it to the module's provideApiService, and turns a null result into a NullPointerException with a
 * fixed message. No instance is kept here, so each get() asks the module again.
 */
package ru.zaldavan.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.zaldavan.di.services.ApiService;

public final class ApiModule_ProvideApiServiceFactory
		implements Factory<ApiService> {
	private final ApiModule module;

	private final Provider<ApiService.Api> apiProvider;

	public ApiModule_ProvideApiServiceFactory(ApiModule module,
			Provider<ApiService.Api> apiProvider) {
		this.module = module;
		this.apiProvider = apiProvider;
	}

	@Override
	public ApiService get() {
		return provideInstance(module, apiProvider);
	}

	public static ApiService provideInstance(ApiModule module,
			Provider<ApiService.Api> apiProvider) {
		// The Api is fetched from the provider on each call, not once at construction.
		return proxyProvideApiService(module, apiProvider.get());
	}

	public static ApiModule_ProvideApiServiceFactory create(ApiModule module,
			Provider<ApiService.Api> apiProvider) {
		return new ApiModule_ProvideApiServiceFactory(module, apiProvider);
	}

	public static ApiService proxyProvideApiService(ApiModule instance,
			ApiService.Api api) {
		return Preconditions.checkNotNull(instance.provideApiService(api),
				"Cannot return null from a non-@Nullable @Provides method");
	}
}
