/*
 * Factory that asks DrawerModule for a new presenter on every get, reading the Context from its
 * provider each time rather than holding one.
 */
package com.pm.android.drawer;

import android.content.Context;

public final class DrawerModuleProvideFactory implements dagger.internal.Factory<DrawerView> {
  private final DrawerModule module;

  private final javax.inject.Provider<Context> contextProvider;

  public DrawerModuleProvideFactory(DrawerModule module, javax.inject.Provider<Context> contextProvider) {  
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  public DrawerView get() {  
    // If providePresenter returns null, this throws NullPointerException with the message below
    // instead of returning null.
    return dagger.internal.Preconditions.checkNotNull(
        module.providePresenter(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static dagger.internal.Factory<DrawerView> create(DrawerModule module, javax.inject.Provider<Context> contextProvider) {  
    return new DrawerModuleProvideFactory(module, contextProvider);
  }
}
