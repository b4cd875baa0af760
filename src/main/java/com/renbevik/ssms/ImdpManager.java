/*
 * Routes the app's outgoing traffic through one shared manager. Protocol packets go to a message
 * provider on a single-thread executor, and HTTP transfers go to two fixed pools of background
 * threads. init() must replace the placeholder NullMessageProvider and create the HTTP client, and
 * start() must create the executors. Sends made before start() or after stop() are logged in
 * executeSafely and never run. Transactions from sendPacketAsync stay in a pending list, which
 * reset() starts again and empties after it halts and replaces the provider.
 */
package com.renbevik.ssms;

import com.soldarex.changliao.utils.Log;
import com.soldarex.net.TransferHttpClient;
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

public class ImdpManager
{
    public static final ImdpManager instance = new ImdpManager();
    /**
     * Volatile because executor threads read it while the synchronized init() and reset() replace
     * it. Both methods test for the NullMessageProvider type to tell whether a real provider is in
     * place.
     */
    volatile MessageProvider provider = new NullMessageProvider();

    /**
     * Stays null until init(), so download tasks built earlier receive null as their client.
     */
    private TransferHttpClient requestFactory = null;

    /**
     * Raw list of AbstractTransaction guarded by its own monitor rather than this. Each
     * sendPacketAsync adds an entry, and only flushPendingTasks removes them.
     */
    private ArrayList pendingTasks = new ArrayList();
	private ImdpManager() {
	}

    private void addPendingTask(AbstractTransaction transaction)
    {
        synchronized (this.pendingTasks)
        {
            this.pendingTasks.add(transaction);
            return;
        }
    }
    
    /**
     * A null executor (before start() or after stop()) throws NullPointerException, and a
     * shut-down one throws RejectedExecutionException. Both are logged and dropped, so the caller
     * gets no error and the runnable is never queued.
     */
    private static void executeSafely(ExecutorService executor, Runnable runnable)
    {
        try
        {
            executor.execute(runnable);
        }
        catch (RejectedExecutionException e)
        {
        	Logger.debugServer("task rejected:" + e.toString());
        }
        catch (NullPointerException e)
        {
        	Logger.debugServer("nullpointerexception:" + e.toString());
        }
    }

    /**
     * Holding the lock across start() and clear() stops the single executor from registering a
     * transaction between them, which would otherwise be cleared without being started.
     */
    private void flushPendingTasks()
    {
        synchronized (this.pendingTasks) {
            Iterator iterator = this.pendingTasks.iterator();
            while (iterator.hasNext()) {
                ((AbstractTransaction)iterator.next()).start();
            }
            this.pendingTasks.clear();
        }
    }

    /**
     * It has one thread, so packets reach the provider in the order sendPacket and sendPacketAsync
     * were called.
     */
    private ExecutorService singleExecutor;

    private ExecutorService taskExecutor;
    private ExecutorService uploadExecutor;

    /**
     * Returns the task object at once, before it has run on the task pool; timeout is handed to
     * ChunkedDownloadTask.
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
     * The encode string travels as the task's tag, and the transfer runs on the upload pool, so
     * these requests and those from sendTimedRequest never share threads.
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

    /**
     * Each call builds new executors and overwrites the fields; stop() shuts down only the current
     * ones.
     */
    public void start()
    {
        this.singleExecutor = Executors.newSingleThreadExecutor();

        // Each pool gets five threads, so at most five transfers of each kind run at once and the
        // rest wait in the pool's queue.
        int nCPUCount = 5;

        ThreadFactory taskThreadFactory = new ThreadFactory() {
			@Override
			public Thread newThread(Runnable runnable) {
				Thread thread = new Thread(runnable, "imdp-thread");
              	thread.setPriority(Thread.MIN_PRIORITY);
              	return thread;
			}
        };
        this.taskExecutor = Executors.newFixedThreadPool(nCPUCount, taskThreadFactory);

        ThreadFactory uploadThreadFactory = new ThreadFactory() {
			@Override
			public Thread newThread(Runnable runnable) {
				Thread thread = new Thread(runnable, "upload-imdp-thread");
              	thread.setPriority(Thread.MIN_PRIORITY);
              	return thread;
			}
        };
        this.uploadExecutor = Executors.newFixedThreadPool(nCPUCount, uploadThreadFactory);
    }

    public void sendPacket(final Packet packet)
    {
        // The id is taken on the calling thread, so it is set before the packet is queued even
        // though the send happens later on the single executor.
        packet.setRequestId(this.provider.generateId());
        Runnable r = new Runnable() {
            public void run() {
                provider.send(packet);
                Log.e("sendPacket:" + packet.toString());
            }
        };
        executeSafely(this.singleExecutor, r);
    }

    public void sendPacketWithCallback(final Packet packet, TransactionListener callback) {
        sendPacketAsync(packet, callback, true);
    }

    /**
     * When newRequestId is false, the packet keeps the request id it already has. On the single
     * executor thread the transaction is registered as pending before it is sent.
     */
    public void sendPacketAsync(final Packet packet, final TransactionListener callback, boolean newRequestId)
    {
        if (newRequestId) {
            packet.setRequestId(this.provider.generateId());
        }
        // The transaction receives the provider current at call time, so a reset() before the
        // runnable runs does not change the provider it was built with.
        final RequestError transaction = new RequestError(this.provider, packet, callback);
        Runnable r = new Runnable()
        {
            public void run() {
                // Registering before send() means a reset() at any later point finds this
                // transaction in the pending list.
                addPendingTask(transaction);
                transaction.send();
            }
        };
        executeSafely(this.singleExecutor, r);
    }

    /**
     * Only ImcpProvider accepts exception listeners. Before init() or after reset() the call does
     * nothing, and the listener is not kept for the next provider.
     */
    public void addListener(ProviderExceptionListener exceptionListener) {
        if ((this.provider instanceof ImcpProvider))
            ((ImcpProvider)this.provider).addExceptionListener(exceptionListener);
    }

    public synchronized void init(KeyStore keyStore, KeyStore trustStore, String address)
            throws IOException
    {
        // A provider is built only while the placeholder is in place, so a second init() keeps the
        // first provider and ignores the new stores. After reset() it builds a fresh one from the
        // given address. The HTTP client below is created once and survives reset().
        if ((this.provider instanceof NullMessageProvider)) {
            ImcpProviderConfig config = new ImcpProviderConfig(address);
            this.provider = new ImcpProvider(config.setKeyStores(keyStore, trustStore));
        }

        if (this.requestFactory == null){
            this.requestFactory = new HttpClientImpl(keyStore, trustStore);
        }
    }

    public boolean removeListener(ImcpIdentity identity) {
        return this.provider.removeListener(identity);
    }

    public boolean trySendWithOptions(ImcpIdentity identity, PacketListener listener) {
        return this.provider.addListener(identity, listener);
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

    public void removeListener(ProviderExceptionListener exceptionListener) {
        if ((this.provider instanceof ImcpProvider))
            ((ImcpProvider)this.provider).removeExceptionListener(exceptionListener);
    }

    public synchronized void reset() {
        // The halt runs only for a real provider, but the pending transactions are started and
        // cleared either way.
        if (!(this.provider instanceof NullMessageProvider)) {
            Logger.debugServer("imcpProvider halt.");
            this.provider.halt();
            this.provider = new NullMessageProvider();
        }
        flushPendingTasks();
    }
}
