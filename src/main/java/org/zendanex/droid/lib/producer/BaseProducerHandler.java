/*
 * Routes the public producer commands onto the provider's work handler, where each later runs on
 * that handler's thread as its matching Impl method. The subclasses do the real work in those Impl
 * methods. The provider supplies both handlers and the shared connection objects that the
 * subclasses read.
 */
package org.zendanex.droid.lib.producer;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;

import java.util.Objects;

import org.zendanex.droid.Device;
import org.zendanex.droid.SendTransport;
import org.zendanex.droid.lib.PeerConnectionUtils;
import org.zendanex.droid.lib.Protoo;

/**
 * The four command methods are final. A subclass can change behaviour only through the Impl
 * methods, which these entry points never run on the caller's thread.
 */
public abstract class BaseProducerHandler implements IProducerHandler {

  protected Context mContext;
  protected IProvider mProvider;

  public BaseProducerHandler(@NonNull Context context, @NonNull IProvider host) {
    Objects.requireNonNull(context, "context is null");
    Objects.requireNonNull(host, "provider is null");
    this.mContext = context;
    this.mProvider = host;
  }

  @Override
  public final void disable() {
    // Returns at once. Plain posts to one handler run in the order they were posted, so a disable
    // posted after an enable runs after it.
    mProvider.getWorkHandler().post(() -> disableImpl());
  }

  @Override
  public final void enable(@NonNull EnableProducerParams params) {
    mProvider.getWorkHandler().post(() -> enableImpl(params));
  }

  @Override
  public final void pause() {
    mProvider.getWorkHandler().post(() -> pauseImpl());
  }

  @Override
  public final void resume() {
    mProvider.getWorkHandler().post(() -> resumeImpl());
  }

  public interface IProvider {
    @NonNull
    Handler getWorkHandler();

    Handler getMainHandler();

    PeerConnectionUtils getPeerConnectionUtils();

    Protoo getProtoo();

    Device getZendanexDevice();

    SendTransport getSendTransport();
  }
}
