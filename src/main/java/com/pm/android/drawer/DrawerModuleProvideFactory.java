package com.pm.android.drawer;

import android.content.Context;

public final class DrawerModuleProvideFactory implements dagger.a.b {
  private final DrawerModule module;

  private final javax.a.a_2<Context> contextProvider;

  @Override
  public Object b() {
    return get();
  }

  public DrawerModuleProvideFactory(DrawerModule module, javax.a.a_2<Context> contextProvider) {  
    // These asserts run only when assertions are enabled; otherwise null arguments are stored as
    // given.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  /**
   * Calls the module once per request, so no presenter is reused.
   */
  public DrawerView get() {  
    return dagger.a.c.a(
        module.providePresenter(contextProvider.b()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static dagger.a.b<DrawerView> create(DrawerModule module, javax.a.a_2<Context> contextProvider) {  
    return new DrawerModuleProvideFactory(module, contextProvider);
  }
}
