/*
 * Carries download events keyed by URL across processes: progress and speed as doubles, a status
 * integer, and an info code with a message. asInterface returns either the local Stub or a Proxy.
 * The Proxy writes the descriptor token and arguments and sends transaction 1, 2 or 3.
 * Stub.onTransact reads them back in the same order and calls the matching abstract method.
 */
package com.core.download.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IUpdateService extends IInterface
{
  public abstract void updateTaskProgress(String url, double progress, double speed)
    throws RemoteException;

  public abstract void statusChanged(String url, int status)
    throws RemoteException;

  public abstract void onInfo(String url, int code, String msg)
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements IUpdateService
  {
    public Stub()
    {
      attachInterface(this, "com.core.download.service.IUpdateService");
    }

    /**
     * This returns null for a null binder, and the local Stub when queryLocalInterface finds one
     * in the same process. Otherwise it returns a Proxy that sends transactions to the remote
     * binder.
     */
    public static IUpdateService asInterface(IBinder obj)
    {
      IUpdateService service;
      if (obj == null)
      {
        service = null;
      }
      else
      {
        IInterface localInterface = obj.queryLocalInterface("com.core.download.service.IUpdateService");
        if ((localInterface != null) && ((localInterface instanceof IUpdateService)))
          service = (IUpdateService)localInterface;
        else
          service = new Proxy(obj);
      }
      return service;
    }

    public IBinder asBinder()
    {
      return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      boolean result;
      switch(code)
      {
      // Codes other than 1–3 and the descriptor query are left to Binder's own handling.
      default:
        result = super.onTransact(code, data, reply, flags);
        break;
      case 1:
        data.enforceInterface("com.core.download.service.IUpdateService");
        String progressUrl = data.readString();
        // Progress is read before speed, matching the Proxy. Both are doubles, so reversing the
        // order on one side would silently swap the two values.
        double progress = data.readDouble();
        double speed = data.readDouble();
        updateTaskProgress(progressUrl, progress, speed);
        reply.writeNoException();
        result = true;
        break;
      case 2:
        data.enforceInterface("com.core.download.service.IUpdateService");
        String statusUrl = data.readString();
        // The status integer is passed through unchanged. No status values are defined in this
        // interface.
        int status = data.readInt();
        statusChanged(statusUrl, status);
        reply.writeNoException();
        result = true;
        break;
      case 3:
        data.enforceInterface("com.core.download.service.IUpdateService");
        String infoUrl = data.readString();
        int infoCode = data.readInt();
        String infoMsg = data.readString();
        onInfo(infoUrl, infoCode, infoMsg);
        reply.writeNoException();
        result = true;
        break;
      // The framework's descriptor query is answered with this interface's descriptor. As the last
      // branch it needs no break, but a case added after it would be reached by fall-through.
      case 1598968902:
        reply.writeString("com.core.download.service.IUpdateService");
        result = true;
      }
      return result;
    }

    private static class Proxy
      implements IUpdateService
    {
      private IBinder binder;

      Proxy(IBinder remote)
      {
        this.binder = remote;
      }

      public IBinder asBinder()
      {
        return this.binder;
      }

      public String getInterfaceDescriptor()
      {
        return "com.core.download.service.IUpdateService";
      }

      public void updateTaskProgress(String url, double progress, double speed)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.core.download.service.IUpdateService");
          data.writeString(url);
          data.writeDouble(progress);
          data.writeDouble(speed);
          // Flag 0 makes each progress update a blocking call. The sender waits until the
          // receiver's updateTaskProgress returns and its reply arrives.
          this.binder.transact(1, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void statusChanged(String url, int status)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.core.download.service.IUpdateService");
          data.writeString(url);
          data.writeInt(status);
          this.binder.transact(2, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void onInfo(String url, int code, String msg)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.core.download.service.IUpdateService");
          data.writeString(url);
          data.writeInt(code);
          data.writeString(msg);
          this.binder.transact(3, data, reply, 0);
          // A failure reported by the receiver is rethrown here in the sending process.
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
