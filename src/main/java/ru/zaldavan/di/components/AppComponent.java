/*
 * Dagger component for the app-wide graph built from the context and API modules. It exposes the
 * Context and fills the injected fields of CoreServices.
 */
package ru.zaldavan.di.components;

import android.content.Context;

import dagger.Component;

import javax.inject.Singleton;

import ru.zaldavan.di.modules.ApiModule;
import ru.zaldavan.di.modules.ContextModule;
import ru.zaldavan.di.services.CoreServices;

@Singleton
@Component(modules = {ContextModule.class, ApiModule.class})
public interface AppComponent {
    Context getContext();

    void inject(CoreServices coreServices);
}
