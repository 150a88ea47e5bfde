/*
 * Supplies the Context given at construction as a singleton Dagger binding, so every injection
 * point receives that same Context.
 */
package ru.zaldavan.di.modules;

import android.content.Context;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class ContextModule {
	private Context mContext;

	public ContextModule(Context context) {
		mContext = context;
	}

	@Provides
	@Singleton
	public Context provideContext() {
		return mContext;
	}
}
