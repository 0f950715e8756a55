/*
 * Builds the DrawerComponent from two modules. The Context provider comes from the AppModule and
 * feeds the factory that produces DrawerView presenters. The builder checks the modules and fills
 * defaults, then the constructor runs initialize once to link the providers.
 */
package com.pm.android.drawer;

import com.pm.android.injection.AppModule;
import com.pm.android.injection.ContextModule;

public final class DaggerDrawerComponent implements DrawerComponent {
  private javax.inject.Provider<android.content.Context> contextProvider;

  private javax.inject.Provider<DrawerView> presenterProvider;

  private DaggerDrawerComponent(DaggerDrawerComponentBuilder builder) {  
    assert builder != null;
    initialize(builder);
  }

  public static DaggerDrawerComponentBuilder builder() {  
    return new DaggerDrawerComponentBuilder();
  }

  private void initialize(final DaggerDrawerComponentBuilder builder) {  
    this.contextProvider = ContextModule.create(builder.appModule);
    // Must follow contextProvider, which it consumes. Nothing caches the result, so each
    // getPresenter call builds a new DrawerPresenter, and that presenter registers with EventBus.
    this.presenterProvider = DrawerModuleProvideFactory.create(builder.drawerModule, contextProvider);
  }

  @Override
  public DrawerView getPresenter() {  
    return presenterProvider.get();
  }

  public static final class DaggerDrawerComponentBuilder {
    private DrawerModule drawerModule;
    private AppModule appModule;
    
    private DaggerDrawerComponentBuilder() {}
    
    public DrawerComponent build() {
      // appModule has no default and must be supplied through withAppModule before build.
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      // DrawerModule takes no arguments, so one is created when none was given.
      if (drawerModule == null) {
        this.drawerModule = new DrawerModule();
      }
      return new DaggerDrawerComponent(this);
    }
    
    public DaggerDrawerComponentBuilder withDrawerModule(DrawerModule drawerModule) {
      // Passing null fails right away instead of being caught later by build.
      this.drawerModule = dagger.internal.Preconditions.checkNotNull(drawerModule);
      return this;
    }
    
    public DaggerDrawerComponentBuilder withAppModule(AppModule appModule) {
      this.appModule = dagger.internal.Preconditions.checkNotNull(appModule);
      return this;
    }
  }
}
