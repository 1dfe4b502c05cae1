/*
 * Builds ConversationDebugTelemetry objects for Dagger from a MonotonicClock. get pulls the clock
 * from the stored provider, while newInstance takes a clock already in hand.
 */
package com.wellezo.data.audio;

import com.wellezo.domain.time.MonotonicClock;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConversationDebugTelemetry_Factory implements Factory<ConversationDebugTelemetry> {
  private final Provider<MonotonicClock> monotonicClockProvider;

  public ConversationDebugTelemetry_Factory(Provider<MonotonicClock> monotonicClockProvider) {
    this.monotonicClockProvider = monotonicClockProvider;
  }

  @Override
  public ConversationDebugTelemetry get() {
    // A clock is requested from the provider on every get. Whether two telemetry objects share one
    // clock therefore depends on how that provider is bound.
    return newInstance(monotonicClockProvider.get());
  }

  public static ConversationDebugTelemetry_Factory create(
      Provider<MonotonicClock> monotonicClockProvider) {
    return new ConversationDebugTelemetry_Factory(monotonicClockProvider);
  }

  public static ConversationDebugTelemetry newInstance(MonotonicClock monotonicClock) {
    return new ConversationDebugTelemetry(monotonicClock);
  }
}
