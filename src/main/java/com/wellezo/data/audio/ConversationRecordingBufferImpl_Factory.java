/*
 * Builds ConversationRecordingBufferImpl objects from a Context. get pulls the Context from the
 * stored provider on each call and passes it to newInstance, which calls the constructor.
 */
package com.wellezo.data.audio;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConversationRecordingBufferImpl_Factory implements Factory<ConversationRecordingBufferImpl> {
  private final Provider<Context> contextProvider;

  public ConversationRecordingBufferImpl_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ConversationRecordingBufferImpl get() {
    // A new buffer is constructed on every get. Sharing one buffer therefore depends on the scope
    // placed on this binding, not on this class.
    return newInstance(contextProvider.get());
  }

  public static ConversationRecordingBufferImpl_Factory create(
      Provider<Context> contextProvider) {
    return new ConversationRecordingBufferImpl_Factory(contextProvider);
  }

  public static ConversationRecordingBufferImpl newInstance(Context context) {
    return new ConversationRecordingBufferImpl(context);
  }
}
