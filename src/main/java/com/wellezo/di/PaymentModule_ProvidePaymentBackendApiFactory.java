package com.wellezo.di;

import com.wellezo.domain.payment.backend.PaymentBackendApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Provides the payment backend API from PaymentModule. The module is a Kotlin object, so the
 * provider method is called on its INSTANCE and needs no dependencies.
 */
public final class PaymentModule_ProvidePaymentBackendApiFactory implements Factory<PaymentBackendApi> {
  @Override
  public PaymentBackendApi get() {
    return providePaymentBackendApi();
  }

  /**
   * Returns one shared instance, created when the holder class is first initialised.
   */
  public static PaymentModule_ProvidePaymentBackendApiFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PaymentBackendApi providePaymentBackendApi() {
    return Preconditions.checkNotNullFromProvides(PaymentModule.INSTANCE.providePaymentBackendApi());
  }

  private static final class InstanceHolder {
    private static final PaymentModule_ProvidePaymentBackendApiFactory INSTANCE = new PaymentModule_ProvidePaymentBackendApiFactory();
  }
}
