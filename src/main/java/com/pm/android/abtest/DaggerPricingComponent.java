/*
 * A Dagger component that builds the pricing graph. Its Builder supplies an AbTestModule and
 * creates a new one when none is set. getPricing() then returns the provider through a cached
 * Provider.
 */
package com.pm.android.abtest;

import com.pm.android.abtest.pricing.PricingProvider;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

public final class DaggerPricingComponent implements PricingComponent {
  private Provider<PricingProvider> pricingProvider;

  private DaggerPricingComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // Because of DoubleCheck, every getPricing() call returns the same provider, created on the
    // first call. Its getFormatter() still consults the test each time.
    this.pricingProvider = DoubleCheck.provider(AbTestModuleFactory.create(builder.module));
  }

  @Override
  public PricingProvider getPricing() {
    return pricingProvider.get();
  }

  public static final class Builder {
    private AbTestModule module;

    private Builder() {}

    public PricingComponent build() {
      if (module == null) {
        this.module = new AbTestModule();
      }
      return new DaggerPricingComponent(this);
    }

    public Builder setModule(AbTestModule module) {
      this.module = Preconditions.checkNotNull(module);
      return this;
    }
  }
}
