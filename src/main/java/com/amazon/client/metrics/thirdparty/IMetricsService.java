/*
 * Binder interface that carries a batch of data point envelopes plus two ints, two strings and a
 * long to a metrics service, with Stub as the receiving side that unpacks each incoming parcel and
 * dispatches it to record. Transaction 1 reads its fields in a fixed order, so any sender must
 * write them in exactly that order. Transaction 2 is acknowledged without further work, and codes
 * the switch does not name fall through to Binder's default handling.
 */
package com.amazon.client.metrics.thirdparty;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public abstract interface IMetricsService
  extends IInterface
{
  public abstract void record(int firstInt, int secondInt, String firstString, String secondString, long longValue, List<DataPointEnvelope> envelopes)
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements IMetricsService
  {
    public Stub()
    {
      attachInterface(this, "com.amazon.client.metrics.thirdparty.IMetricsService");
    }

    public IBinder asBinder()
    {
      return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
      switch (code)
      {
      default:
        return super.onTransact(code, data, reply, flags);
      // Binder's interface-descriptor query, answered with the descriptor so callers can check
      // which interface this object implements.
      case 1598968902:
        reply.writeString("com.amazon.client.metrics.thirdparty.IMetricsService");
        return true;
      case 1:
        // Throws unless the sender wrote the same interface token first, so a mismatched client
        // fails here instead of misreading fields.
        data.enforceInterface("com.amazon.client.metrics.thirdparty.IMetricsService");
        int firstInt = data.readInt();
        int secondInt = data.readInt();
        String firstString = data.readString();
        String secondString = data.readString();
        long longValue = data.readLong();
        ArrayList<DataPointEnvelope> envelopes = data.createTypedArrayList(DataPointEnvelope.CREATOR);
        record(firstInt, secondInt, firstString, secondString, longValue, envelopes);
        return true;
      // Empty on purpose: code 2 leaves the switch and runs the acknowledgement below.
      case 2:
      }
      // Transaction 2 only acknowledges the call.
      data.enforceInterface("com.amazon.client.metrics.thirdparty.IMetricsService");
      reply.writeNoException();
      reply.writeInt(1);
      return true;
    }
  }
}
