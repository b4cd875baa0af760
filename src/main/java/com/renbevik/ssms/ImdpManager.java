package com.renbevik.ssms;

import com.soldarex.changliao.utils.Log;
import com.soldarex.net.HttpClient2;
import com.soldarex.net.HttpClientImpl;
import com.soldarex.net.transfer.ChunkedDownloadTask;
import com.soldarex.net.transfer.FileDownloadTask;
import com.soldarex.net.transfer.Request;
import com.soldarex.net.transfer.TaskListener;
import com.soldarex.net.transfer.TransferTask;
import com.renbevik.ssms.imcp.ImcpIdentity;
import com.renbevik.ssms.imcp.ImcpProvider;
import com.renbevik.ssms.imcp.ImcpProviderConfig;
import com.renbevik.ssms.imcp.MessageProvider;
import com.renbevik.ssms.imcp.NullMessageProvider;
import com.renbevik.ssms.imcp.PacketListener;
import com.renbevik.ssms.imcp.ProviderExceptionListener;
import com.renbevik.ssms.h.packet.Packet;
import com.renbevik.ssms.server.AbstractTransaction;
import com.renbevik.ssms.server.RequestError;
import com.renbevik.ssms.server.TransactionListener;
import com.renbevik.ssms.utils.Logger;

import java.io.IOException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;

/**
 * Process-wide singleton that sends packets and HTTP transfers on its own executors. start() must
 * run before any send. Until init() runs, the provider is a NullMessageProvider placeholder.
 */
public class ImdpManager
{
    public static final ImdpManager instance = new ImdpManager();
    /**
     * Volatile because send runnables read it on executor threads while init() and reset() replace
     * it.
     */
    volatile MessageProvider provider = new NullMessageProvider();

    private HttpClient2 requestFactory = null;

    private ArrayList pendingTasks = new ArrayList();
	private ImdpManager() {
	}

    /**
     * Held transactions are started again by reset() through flushPendingTasks().
     */
    private void addPendingTask(AbstractTransaction paramAbstractTransaction)
    {
        synchronized (this.pendingTasks)
        {
            this.pendingTasks.add(paramAbstractTransaction);
            return;
        }
    }
    
    /**
     * A rejected task (executor shut down) or a null executor (start() not yet called, or stop()
     * already run) is only logged. The caller still gets its task object back, but that task never
     * runs.
     */
    private static void executeSafely(ExecutorService paramExecutorService, Runnable paramRunnable)
    {
        try
        {
            paramExecutorService.execute(paramRunnable);
        }
        catch (RejectedExecutionException localRejectedExecutionException)
        {
        	Logger.debugServer("task rejected:" + localRejectedExecutionException.toString());
        }
        catch (NullPointerException localNullPointerException)
        {
        	Logger.debugServer("nullpointerexception:" + localNullPointerException.toString());
        }
    }

    /**
     * Starts each held transaction in insertion order, then empties the list. It holds the same
     * lock as addPendingTask, so nothing is added part way through.
     */
    private void flushPendingTasks()
    {
        synchronized (this.pendingTasks) {
            Iterator localIterator = this.pendingTasks.iterator();
            while (localIterator.hasNext()) {
                ((AbstractTransaction)localIterator.next()).start();
            }
            this.pendingTasks.clear();
        }
    }

    private ExecutorService singleExecutor;

    private ExecutorService taskExecutor;
    private ExecutorService uploadExecutor;

    /**
     * Runs a chunked download on the task pool and returns the task at once so the caller can
     * track it.
     */
    public TransferTask sendTimedRequest(Request request, TaskListener listener, long timeout
    		, long respLength, String encode) {
    	final ChunkedDownloadTask chunkedDownloadTask = new ChunkedDownloadTask(this.requestFactory, request, listener, timeout);
        Runnable task = new Runnable() {
			@Override
			public void run() {
				chunkedDownloadTask.execute();
			}
        };
        executeSafely(this.taskExecutor, task);
        return chunkedDownloadTask;
    }
    
    /**
     * The encode string travels as the task's tag. The task runs on the upload pool, not the task
     * pool.
     */
    public TransferTask sendStringRequest(Request request, TaskListener listener, String encode) {
    	final FileDownloadTask fileDownloadTask = new FileDownloadTask(this.requestFactory, request, listener);
        fileDownloadTask.setTag(encode);
        Runnable task = new Runnable() {
			@Override
			public void run() {
				fileDownloadTask.execute();
			}
        };
        executeSafely(this.uploadExecutor, task);
        return fileDownloadTask;
    }

    public void start()
    {
        this.singleExecutor = Executors.newSingleThreadExecutor();

        // Each pool has a fixed size of 5; the device's CPU count is not read.
        int nCPUCount = 5;

        // Minimum-priority threads with a fixed name, so transfer work yields to other threads and
        // is easy to spot in thread dumps.
        ThreadFactory localThreadFactoryEx1 = new ThreadFactory() {
			@Override
			public Thread newThread(Runnable runnable) {
				Thread localThread = new Thread(runnable, "imdp-thread");
              	localThread.setPriority(Thread.MIN_PRIORITY);
              	return localThread;
			}
        };
        this.taskExecutor = Executors.newFixedThreadPool(nCPUCount, localThreadFactoryEx1);

        ThreadFactory localThreadFactoryEx2 = new ThreadFactory() {
			@Override
			public Thread newThread(Runnable runnable) {
				Thread localThread = new Thread(runnable, "upload-imdp-thread");
              	localThread.setPriority(Thread.MIN_PRIORITY);
              	return localThread;
			}
        };
        this.uploadExecutor = Executors.newFixedThreadPool(nCPUCount, localThreadFactoryEx2);
    }

    public void sendPacket(final Packet paramPacket)
    {
        // The id is drawn on the caller's thread, and the single executor then sends in that same
        // call order.
        paramPacket.setRequestId(this.provider.generateId());
        Runnable r = new Runnable() {
            public void run() {
                provider.send(paramPacket);
                Log.e("sendPacket:" + paramPacket.toString());
            }
        };
        executeSafely(this.singleExecutor, r);
    }

    public void sendPacketWithCallback(final Packet paramPacket, TransactionListener paramRequestCallback) {
        sendPacketAsync(paramPacket, paramRequestCallback, true);
    }

    /**
     * When paramBoolean is false, the packet keeps the request id it already has. On the single
     * executor thread the transaction is registered as pending before it is sent.
     */
    public void sendPacketAsync(final Packet paramPacket, final TransactionListener paramRequestCallback, boolean paramBoolean)
    {
        if (paramBoolean) {
            paramPacket.setRequestId(this.provider.generateId());
        }
        final RequestError localRequestError = new RequestError(this.provider, paramPacket, paramRequestCallback);
        Runnable r = new Runnable()
        {
            public void run() {
                addPendingTask(localRequestError);
                localRequestError.send();
            }
        };
        executeSafely(this.singleExecutor, r);
    }

    public void addListener(ProviderExceptionListener paramExceptionListener) {
        if ((this.provider instanceof ImcpProvider))
            ((ImcpProvider)this.provider).addExceptionListener(paramExceptionListener);
    }

    /**
     * Replaces only the placeholder provider and creates the HTTP client only once. After reset()
     * the provider is built again with new key stores, but the HTTP client keeps the first ones.
     */
    public synchronized void init(KeyStore paramKeyStore1, KeyStore paramKeyStore2, String paramString)
            throws IOException
    {
        if ((this.provider instanceof NullMessageProvider)) {
            ImcpProviderConfig localImcpProviderConfig = new ImcpProviderConfig(paramString);
            this.provider = new ImcpProvider(localImcpProviderConfig.setKeyStores(paramKeyStore1, paramKeyStore2));
        }

        if (this.requestFactory == null){
            this.requestFactory = new HttpClientImpl(paramKeyStore1, paramKeyStore2);
        }
    }

    public boolean removeListener(ImcpIdentity paramImcpIdentity) {
        return this.provider.removeListener(paramImcpIdentity);
    }

    public boolean trySendWithOptions(ImcpIdentity paramImcpIdentity, PacketListener paramPacketListener) {
        return this.provider.addListener(paramImcpIdentity, paramPacketListener);
    }

    /**
     * Throws NullPointerException if start() never ran. Afterwards, sends through the single,
     * task and upload executors are only logged.
     */
    public void stop() {
        this.singleExecutor.shutdown();
        this.singleExecutor = null;
        this.taskExecutor.shutdown();
        this.taskExecutor = null;
        this.uploadExecutor.shutdown();
        this.uploadExecutor = null;
    }

    public void removeListener(ProviderExceptionListener paramExceptionListener) {
        if ((this.provider instanceof ImcpProvider))
            ((ImcpProvider)this.provider).removeExceptionListener(paramExceptionListener);
    }

    /**
     * Halts and drops a live provider, then starts any held transactions. With only the
     * placeholder in place, just the flush runs.
     */
    public synchronized void reset() {
        if (!(this.provider instanceof NullMessageProvider)) {
            Logger.debugServer("imcpProvider halt.");
            this.provider.halt();
            this.provider = new NullMessageProvider();
        }
        flushPendingTasks();
    }
}
