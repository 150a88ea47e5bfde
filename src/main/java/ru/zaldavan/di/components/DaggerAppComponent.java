/*
 * Implements AppComponent by wiring module factories into providers when it is constructed. The
 * Context comes from ContextModule and ApiService.Api from RetrofitModule. ApiService comes from
 * ApiModule and depends on the Api provider. Each provider is wrapped in DoubleCheck, so it
 * creates its object on the first get and returns that same instance afterwards. Callers create it
 * through builder(), set a ContextModule, and then call build.
 */
package ru.zaldavan.di.components;

import android.content.Context;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.zaldavan.di.modules.ApiModule;
import ru.zaldavan.di.modules.ApiModule_ProvideApiServiceFactory;
import ru.zaldavan.di.modules.ContextModule;
import ru.zaldavan.di.modules.ContextModule_ProvideContextFactory;
import ru.zaldavan.di.modules.RetrofitModule;
import ru.zaldavan.di.modules.RetrofitModule_ProvideApiFactory;
import ru.zaldavan.di.services.ApiService;
import ru.zaldavan.di.services.CoreServices;
import ru.zaldavan.di.services.CoreServices_MembersInjector;

public final class DaggerAppComponent implements AppComponent {
  private Provider<Context> provideContextProvider;

  private Provider<ApiService.Api> provideApiProvider;

  private Provider<ApiService> provideApiServiceProvider;

  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // Order matters for provideApiServiceProvider: it takes provideApiProvider, so it must be
    // created after that provider.
    this.provideContextProvider = DoubleCheck.provider(ContextModule_ProvideContextFactory.create(builder.contextModule));
    this.provideApiProvider = DoubleCheck.provider(RetrofitModule_ProvideApiFactory.create(builder.retrofitModule));
    this.provideApiServiceProvider = DoubleCheck.provider(ApiModule_ProvideApiServiceFactory.create(builder.apiModule, provideApiProvider));
  }

  @Override
  public Context getContext() {
    return provideContextProvider.get();
  }

  @Override
  public void inject(CoreServices coreServices) {
    injectCoreServices(coreServices);
  }

  /**
   * Hands CoreServices its ApiService through CoreServices_MembersInjector. The first injection
   * creates the ApiService and the Api it needs, and later injections reuse them.
   */
  private CoreServices injectCoreServices(CoreServices instance) {
    CoreServices_MembersInjector.injectMApiService(instance, provideApiServiceProvider.get());
    return instance;
  }

  public static final class Builder {
    private ContextModule contextModule;

    private RetrofitModule retrofitModule;

    private ApiModule apiModule;

    private Builder() {
    }

    public AppComponent build() {
      // ContextModule has no default, so build fails at once without it. The other two modules
      // fall back to new instances built with no arguments.
      if (contextModule == null) {
        throw new IllegalStateException(ContextModule.class.getCanonicalName() + " must be set");
      }
      if (retrofitModule == null) {
        this.retrofitModule = new RetrofitModule();
      }
      if (apiModule == null) {
        this.apiModule = new ApiModule();
      }
      return new DaggerAppComponent(this);
    }

    public Builder contextModule(ContextModule contextModule) {
      // Preconditions.checkNotNull rejects null here, so a null module fails at the setter rather
      // than later in build.
      this.contextModule = Preconditions.checkNotNull(contextModule);
      return this;
    }

    public Builder retrofitModule(RetrofitModule retrofitModule) {
      this.retrofitModule = Preconditions.checkNotNull(retrofitModule);
      return this;
    }

    public Builder apiModule(ApiModule apiModule) {
      this.apiModule = Preconditions.checkNotNull(apiModule);
      return this;
    }
  }
}
