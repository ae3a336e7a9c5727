/*
 * Defines a cross-process Binder contract for controlling download tasks by URL, plus hooks to
 * attach, check and detach an update binder. Callers use Stub.asInterface to get either the local
 * Stub implementation or a Proxy that packs each call into a Parcel and sends it with a fixed
 * integer code. The Stub on the receiving side unpacks the Parcel in onTransact and calls the
 * matching abstract method. The Proxy and onTransact must agree on each code and on the order of
 * the values written, because nothing else in the Parcel identifies them.
 */
package com.core.download.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IDownloadService extends IInterface
{
  public abstract void addTask(String url, String icon, String name)
    throws RemoteException;

  public abstract void removeTask(String url)
    throws RemoteException;

  public abstract void pauseTask(String url)
    throws RemoteException;

  public abstract void restartTask(String url)
    throws RemoteException;

  public abstract void restartInterruptTasks()
    throws RemoteException;

  /**
   * The binder is sent with writeStrongBinder, so the receiving side gets a live reference to an
   * object in the caller's process rather than a copy.
   */
  public abstract void bindUpdateService(IBinder service)
    throws RemoteException;

  public abstract void checkUpdateService()
    throws RemoteException;

  public abstract void unBindUpdateService()
    throws RemoteException;

  public abstract void exit()
    throws RemoteException;

  public abstract void calibrationTaskInfo()
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements IDownloadService
  {
    public Stub()
    {
      // Registering the descriptor here is what lets queryLocalInterface in asInterface find this
      // object when the caller is in the same process.
      attachInterface(this, "com.core.download.service.IDownloadService");
    }

    public static IDownloadService asInterface(IBinder obj)
    {
      IDownloadService service;
      // A null binder gives a null service, so callers must check the result before use.
      if (obj == null)
      {
        service = null;
      }
      else
      {
        // In the same process this returns the Stub itself and calls are direct Java calls. Across
        // processes it returns null, and a Proxy wraps the remote binder so each call becomes a
        // transaction.
        IInterface localInterface = obj.queryLocalInterface("com.core.download.service.IDownloadService");
        if ((localInterface != null) && ((localInterface instanceof IDownloadService)))
          service = (IDownloadService)localInterface;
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
      // This is the framework's interface-descriptor query code, answered with the descriptor
      // string so the remote side can check which interface this binder implements.
      case 1598968902:
        reply.writeString("com.core.download.service.IDownloadService");
        result = true;
        break;
      // Codes not listed here are left to Binder's own handling. The position of default in the
      // switch does not matter because every branch breaks.
      default:
        result = super.onTransact(code, data, reply, flags);
        break;
      case 1:
        // enforceInterface checks the token the Proxy wrote with writeInterfaceToken. A caller
        // using another descriptor is rejected before any argument is read.
        data.enforceInterface("com.core.download.service.IDownloadService");
        // Reads must follow the Proxy's write order of url, icon, name. All three are strings, so
        // swapping the order on one side would pass wrong values without any error.
        String url = data.readString();
        String icon = data.readString();
        String name = data.readString();
        addTask(url, icon, name);
        // This marks the reply as successful, so the Proxy's readException returns normally.
        reply.writeNoException();
        result = true;
        break;
      case 2:
        data.enforceInterface("com.core.download.service.IDownloadService");
        removeTask(data.readString());
        reply.writeNoException();
        result = true;
        break;
      case 3:
        data.enforceInterface("com.core.download.service.IDownloadService");
        pauseTask(data.readString());
        reply.writeNoException();
        result = true;
        break;
      case 4:
        data.enforceInterface("com.core.download.service.IDownloadService");
        restartTask(data.readString());
        reply.writeNoException();
        result = true;
        break;
      case 5:
        data.enforceInterface("com.core.download.service.IDownloadService");
        // This matches writeStrongBinder in Proxy.bindUpdateService and yields a binder the
        // implementation can keep and call later.
        IBinder service = data.readStrongBinder();
        bindUpdateService(service);
        reply.writeNoException();
        result = true;
        break;
      case 6:
        data.enforceInterface("com.core.download.service.IDownloadService");
        checkUpdateService();
        reply.writeNoException();
        result = true;
        break;
      case 7:
        data.enforceInterface("com.core.download.service.IDownloadService");
        unBindUpdateService();
        reply.writeNoException();
        result = true;
        break;
      case 8:
        data.enforceInterface("com.core.download.service.IDownloadService");
        exit();
        reply.writeNoException();
        result = true;
        break;
      case 9:
        data.enforceInterface("com.core.download.service.IDownloadService");
        calibrationTaskInfo();
        reply.writeNoException();
        result = true;
        break;
      // restartInterruptTasks has code 10 even though it is declared fifth. Codes come only from
      // these literals, so a new method needs a code unused in both this switch and the Proxy.
      case 10:
        data.enforceInterface("com.core.download.service.IDownloadService");
        restartInterruptTasks();
        reply.writeNoException();
        result = true;
        break;
      }
      return result;
    }

    /**
     * Client-side implementation used when the service lives in another process. Each method
     * writes the descriptor token and its arguments, then sends one transaction.
     */
    private static class Proxy
      implements IDownloadService
    {
      /**
       * This is the remote binder given to asInterface. asBinder returns it, not the Proxy, so the
       * remote object can be passed on as-is.
       */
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
        return "com.core.download.service.IDownloadService";
      }

      public void addTask(String url, String icon, String name)
        throws RemoteException
      {
        // Both Parcels come from the framework pool, and the finally block recycles them whether
        // transact succeeds or throws.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.core.download.service.IDownloadService");
          data.writeString(url);
          data.writeString(icon);
          data.writeString(name);
          // Flag 0 makes the call synchronous, so the caller blocks until the remote onTransact
          // has run addTask and written its reply.
          this.binder.transact(1, data, reply, 0);
          // readException rethrows in this process an exception the remote side reported in the
          // reply. Otherwise it returns normally after writeNoException.
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void removeTask(String url)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.core.download.service.IDownloadService");
          data.writeString(url);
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

      public void pauseTask(String url)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.core.download.service.IDownloadService");
          data.writeString(url);
          this.binder.transact(3, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void restartTask(String url)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.core.download.service.IDownloadService");
          data.writeString(url);
          this.binder.transact(4, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void bindUpdateService(IBinder service)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.core.download.service.IDownloadService");
          // A null service is written as a null binder, which arrives as null from
          // readStrongBinder on the other side.
          data.writeStrongBinder(service);
          this.binder.transact(5, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void checkUpdateService()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.core.download.service.IDownloadService");
          this.binder.transact(6, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void unBindUpdateService()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.core.download.service.IDownloadService");
          this.binder.transact(7, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void exit()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.core.download.service.IDownloadService");
          this.binder.transact(8, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void calibrationTaskInfo()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.core.download.service.IDownloadService");
          this.binder.transact(9, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void restartInterruptTasks()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.core.download.service.IDownloadService");
          // Code 10 must stay in step with case 10 in onTransact.
          this.binder.transact(10, data, reply, 0);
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
