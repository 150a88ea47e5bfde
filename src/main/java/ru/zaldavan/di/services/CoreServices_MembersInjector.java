/*
 * Fills CoreServices.mApiService from an ApiService provider, taking a fresh provider value on
 * every injectMembers call.
 */
package ru.zaldavan.di.services;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CoreServices_MembersInjector
		implements MembersInjector<CoreServices> {
	private final Provider<ApiService> mApiServiceProvider;

	public CoreServices_MembersInjector(Provider<ApiService> mApiServiceProvider) {
		this.mApiServiceProvider = mApiServiceProvider;
	}

	@Override
	public void injectMembers(CoreServices instance) {
		injectMApiService(instance, mApiServiceProvider.get());
	}

	public static MembersInjector<CoreServices> create(
			Provider<ApiService> mApiServiceProvider) {
		return new CoreServices_MembersInjector(mApiServiceProvider);
	}

	/**
	 * Writes the package-private field directly, so this class has to stay in the same package as
	 * CoreServices.
	 */
	public static void injectMApiService(CoreServices instance,
			ApiService mApiService) {
		instance.mApiService = mApiService;
	}
}
