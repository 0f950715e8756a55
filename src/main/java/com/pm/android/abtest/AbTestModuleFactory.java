/*
 * A Dagger factory that calls the module's providePricing() on every get() and throws if the
 * result is null. DaggerPricingComponent wraps it in DoubleCheck, so in practice it runs once per
 * component.
 */
package com.pm.android.abtest;

import com.pm.android.abtest.pricing.PricingProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AbTestModuleFactory implements Factory<PricingProvider> {
  private final AbTestModule module;

  public AbTestModuleFactory(AbTestModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public PricingProvider get() {
    return Preconditions.checkNotNull(
        module.providePricing(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PricingProvider> create(AbTestModule module) {
    return new AbTestModuleFactory(module);
  }
}
