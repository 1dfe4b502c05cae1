/*
 * Binds PaymentRepository by passing the PaymentRepositoryImpl that Dagger supplies through
 * PaymentModule's provider method. Callers depend only on the interface type that comes back.
 */
package com.wellezo.di;

import com.wellezo.data.repositories.PaymentRepositoryImpl;
import com.wellezo.domain.repository.PaymentRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Exposes the PaymentRepositoryImpl from its provider as the PaymentRepository interface.
 */
public final class PaymentModule_ProvidePaymentRepositoryFactory implements Factory<PaymentRepository> {
  /**
   * How often a new PaymentRepositoryImpl is built depends on that binding's own scope, not on
   * this factory.
   */
  private final Provider<PaymentRepositoryImpl> implProvider;

  public PaymentModule_ProvidePaymentRepositoryFactory(Provider<PaymentRepositoryImpl> implProvider) {
    this.implProvider = implProvider;
  }

  @Override
  public PaymentRepository get() {
    return providePaymentRepository(implProvider.get());
  }

  public static PaymentModule_ProvidePaymentRepositoryFactory create(
      Provider<PaymentRepositoryImpl> implProvider) {
    return new PaymentModule_ProvidePaymentRepositoryFactory(implProvider);
  }

  public static PaymentRepository providePaymentRepository(PaymentRepositoryImpl impl) {
    // A null from the module throws here, so a PaymentRepository caller never receives null.
    return Preconditions.checkNotNullFromProvides(PaymentModule.INSTANCE.providePaymentRepository(impl));
  }
}
