/*
 * Supplies the Api client for injection by calling RetrofitModule.provideApi on each get(), with
 * no caching of its own; a null result is turned into a NullPointerException.
 */
package ru.zaldavan.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.zaldavan.di.services.ApiService;

public final class RetrofitModule_ProvideApiFactory
		implements Factory<ApiService.Api> {
	private final RetrofitModule module;

	/**
	 * The module is kept for the factory's whole lifetime; create is a static shortcut to this
	 * constructor.
	 */
	public RetrofitModule_ProvideApiFactory(RetrofitModule module) {
		this.module = module;
	}

	@Override
	public ApiService.Api get() {
		return provideInstance(module);
	}

	public static ApiService.Api provideInstance(RetrofitModule module) {
		return proxyProvideApi(module);
	}

	public static RetrofitModule_ProvideApiFactory create(RetrofitModule module) {
		return new RetrofitModule_ProvideApiFactory(module);
	}

	public static ApiService.Api proxyProvideApi(RetrofitModule instance) {
		return Preconditions.checkNotNull(instance.provideApi(),
				"Cannot return null from a non-@Nullable @Provides method");
	}
}
