/*
 * Holds the injected ApiService; getApiService returns null until an injector has filled the
 * field.
 */
package ru.zaldavan.di.services;

import javax.inject.Inject;

/**
 * Хранит сервисы приложения
 */

public class CoreServices {
	@Inject
	ApiService mApiService;

	public CoreServices() {
	}

	public ApiService getApiService() {
		return mApiService;
	}
}
