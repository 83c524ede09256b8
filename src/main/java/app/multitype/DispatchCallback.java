/*
 * Routes callbacks from Sentry scopes, Play services tasks, Flutter message channels, an image
 * reader, a component container and future adapters to helpers that act on one stored target
 * object. The caseId fixed at construction picks the branch inside each interface method and
 * decides what type primary is cast to, so an instance is only usable through methods whose
 * branches expect that type. Several branches run transactional SQLite work on a log store:
 * reading dropped-event counts, deleting events older than the maximum age after recording them as
 * dropped, and clearing dropped counts while stamping the last metrics upload time. Others turn a
 * registration bundle into a token or an IOException, feed the latest camera image into a session,
 * and hand completers to executors or deferred jobs.
 */
package app.multitype;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

import androidx.credentials.playservices.HiddenActivity;

import dispatch.ZslControlImpl;
import app.dispatch.CameraAvailabilityHost;
import app.dispatch.CompletionRequest;
import app.dispatch.InstanceIdClient;
import app.dispatch.LogQueryCallback;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.messaging.i0_2;
import com.google.firebase.messaging.x_2;

import chain.ChainedFuture;
import chain.FunctionHandle;

import eventstore.LogStore;

import components.ComponentContainer;
import components.ComponentProvider;

import androidx.concurrent.futures.CallbackToFutureAdapter.Completer;
import completion.ResultListener;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugins.firebase.auth.GeneratedAndroidFirebaseAuth;
import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin;
import io.flutter.plugins.firebase.core.GeneratedAndroidFirebaseCore;
import io.sentry.IScope;
import io.sentry.ScopeCallback;
import io.sentry.android.core.internal.gestures.GestureScopes;
import io.sentry.android.core.internal.gestures.SentryGestureListener;
import io.sentry.android.replay.capture.BufferCaptureStrategy;

import imaging.ImageHandle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicReference;

import scope.ScopeHolder;

import holders.AtomicHolder;

import imagereader.ImageListener;
import imagereader.ImageReaderHandle;

import zsl.ZslSession;

import deferred.Deferred;
import deferred.DeferredJob;

import listeners.ListenerInterface;
import deferred.ResultWrapper;

import sinks.MessageSink;

import adapters.ListenerAdapter;

import logmodel.LogDropResult;
import logmodel.DropReason;

import items.ItemHandle;

import policy.LimitPolicy;

import runners.DispatchRunnable;

import callbacks.CompletionCallback;

import logging.LogUtil;

import consumers.SuccessConsumer;

import connectors.Connector;

import refs.ReferenceHolder;

// One callback object for many interfaces; caseId selects what each call does with primary.
public final class DispatchCallback implements ScopeCallback, Continuation, BasicMessageChannel.MessageHandler, OnCompleteListener, OnSuccessListener, ImageListener, ComponentProvider, ResultListener, ListenerInterface, MessageSink, ListenerAdapter {

    /**
     * Branch selector read by every switch below; an id a switch does not list falls to that
     * switch's default branch rather than failing.
     */
    public final int caseId;
    /**
     * Its runtime type must match what the chosen branch casts it to, otherwise the call throws
     * ClassCastException.
     */
    public final Object primary;

    public DispatchCallback(Object primary, int caseId) {
        this.caseId = caseId;
        this.primary = primary;
    }

    /**
     * Case 28 hands the scope to the gesture listener helper; every other id goes to the replay
     * buffer strategy.
     */
    @Override
    public void run(@androidx.annotation.NonNull IScope scope) {
        switch (this.caseId) {
            case 28:
                GestureScopes.c((SentryGestureListener) this.primary, scope);
                break;
            default:
                BufferCaptureStrategy.c((BufferCaptureStrategy) this.primary, scope);
                break;
        }
    }

    /**
     * Each log-store branch ends its transaction in finally, so an exception before
     * setTransactionSuccessful rolls the work back.
     */
    @Override
    public Object runTask() {
        int mode = this.caseId;
        Object obj = this.primary;
        switch (mode) {
            case 9: {
                LogStore logStore = (LogStore) obj;
                logStore.getClass();
                int defaultState = LogDropResult.defaultState;
                // Result builder starting with an empty list and empty string; it and the map are
                // handed to the cursor callback.
                x_2 resultBuilder = new x_2(1, false);
                resultBuilder.c = null;
                resultBuilder.d = new ArrayList<>();
                resultBuilder.e = null;
                resultBuilder.b = "";
                HashMap map = new HashMap<>();
                SQLiteDatabase database = logStore.getDatabase();
                database.beginTransaction();
                LogDropResult logDropResult;
                try {
                    // Reads every dropped-event row of source, reason and count; readCursor's
                    // return is cast to LogDropResult.
                    logDropResult = (LogDropResult) LogStore.readCursor(database.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", new String[0]), new LogQueryCallback(logStore, map, resultBuilder, 5));
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                return logDropResult;
            }
            case 10:
                LogStore eventStore = (LogStore) obj;
                // Cut-off time: with the clock at 1,000,000 ms and maxEventAgeMs at 600,000,
                // events stamped before 400,000 count as too old.
                long time = eventStore.clock.getTime() - eventStore.config.maxEventAgeMs;
                SQLiteDatabase db = eventStore.getDatabase();
                db.beginTransaction();
                try {
                    String[] whereClause = {String.valueOf(time)};
                    // Old events are counted per transport first so each group is recorded as
                    // MESSAGE_TOO_OLD before its rows are deleted.
                    Cursor cursor = db.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name", whereClause);
                    try {
                        while (cursor.moveToNext()) {
                            int count = cursor.getInt(0);
                            String transportName = cursor.getString(1);
                            eventStore.recordDropped(count, DropReason.MESSAGE_TOO_OLD, transportName);
                        }
                        // The delete reuses whereClause, so within the transaction it removes the
                        // same rows that were counted; it returns the number deleted.
                        cursor.close();
                        int delete = db.delete("events", "timestamp_ms < ?", whereClause);
                        db.setTransactionSuccessful();
                        return delete;
                    } catch (Throwable t) {
                        cursor.close();
                        throw t;
                    }
                } finally {
                    db.endTransaction();
                }
            case 11:
                // Here primary is a ChainedFuture whose metrics store is the log store.
                LogStore store = (LogStore) ((ChainedFuture) obj).metricsStore;
                SQLiteDatabase db2 = store.getDatabase();
                db2.beginTransaction();
                try {
                    // Clearing the dropped counts and stamping the upload time share one
                    // transaction, so both apply or neither does.
                    db2.compileStatement("DELETE FROM log_event_dropped").execute();
                    db2.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.clock.getTime()).execute();
                    db2.setTransactionSuccessful();
                    return null;
                } finally {
                    db2.endTransaction();
                }
            default:
                // Passes each item that listContexts returns under a LimitPolicy of 20 onward with
                // the fixed arguments 1 and false, then returns null.
                x_2 holder = (x_2) obj;
                for (ItemHandle item : (Iterable<ItemHandle>) ((LogStore) holder.c).listContexts(new LimitPolicy(20))) {
                    ((androidx.recyclerview.widget.d_2) holder.d).P(item, 1, false);
                }
                return null;
        }
    }

    /**
     * Delegates to the stored function handle; a result that is not a ListenableFuture fails the
     * cast.
     */
    @Override
    public ListenableFuture apply(Object value) {
        return (ListenableFuture) ((FunctionHandle) this.primary).invoke(value);
    }

    /**
     * Case 21 accepts only a null value and then clears the held AtomicReference, throwing
     * ClassCastException for any non-null value; the default stores the value, cast to Connector,
     * in the holder's reference.
     */
    @Override
    public void accept(ResultWrapper value) {
        switch (this.caseId) {
            case 21:
                AtomicReference atomicReference = (AtomicReference) ((AtomicHolder) this.primary).reference;
                if (value.get() != null) {
                    throw new ClassCastException();
                }
                atomicReference.set(null);
                break;
            case 22:
                value.get().getClass();
                throw new ClassCastException();
            default:
                ((AtomicReference) ((ReferenceHolder) this.primary).reference).set((Connector) value.get());
                break;
        }
    }

    @Override
    public void onComplete(Task task) {
        // Case 6 sets a null result on the primary's task source, and trySetResult does nothing if
        // it is already complete; case 7 cancels the scheduled future without interrupting it.
        switch (this.caseId) {
            case 5:
                com.google.firebase.messaging.g0_2.b((Intent) this.primary);
                break;
            case 6:
                ((i0_2) this.primary).b.trySetResult(null);
                break;
            case 7:
                ((ScheduledFuture) this.primary).cancel(false);
                break;
            case 26:
                FlutterFirebaseCorePlugin.h((GeneratedAndroidFirebaseCore.VoidResult) this.primary, task);
                break;
            default:
                FlutterFirebaseCorePlugin.o((GeneratedAndroidFirebaseCore.Result) this.primary, task);
                break;
        }
    }

    /**
     * getResult rethrows an IOException failure directly. Examples: registration_id "abc" returns
     * "abc"; error "RST" throws INSTANCE_ID_RESET; any other error text becomes the exception
     * message; a bundle with none of these keys, or no bundle, throws SERVICE_NOT_AVAILABLE.
     */
    @Override // com.google.android.gms.tasks.Continuation
    public Object then(Task task) throws IOException {
        ((InstanceIdClient) this.primary).getClass();
        Bundle bundle = ((Task<Bundle>) task).getResult(IOException.class);
        if (bundle != null) {
            String token = bundle.getString("registration_id");
            if (token != null) {
                return token;
            }
            String unregistered = bundle.getString("unregistered");
            if (unregistered != null) {
                return unregistered;
            }
            String error = bundle.getString("error");
            // The checks run in order, so a bundle holding both a token and an error still yields
            // the token.
            if ("RST".equals(error)) {
                throw new IOException("INSTANCE_ID_RESET");
            }
            if (error != null) {
                throw new IOException(error);
            }
            Log.w("FirebaseMessaging", "Unexpected response: " + bundle, new Throwable());
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
        throw new IOException("SERVICE_NOT_AVAILABLE");
    }

    /**
     * All four branches pass the result unchanged to the stored consumer.
     */
    @Override
    public void onSuccess(Object result) {
        int mode = this.caseId;
        SuccessConsumer successConsumer = (SuccessConsumer) this.primary;
        switch (mode) {
            case 14: {
                int marker = HiddenActivity.c;
                successConsumer.invoke(result);
                break;
            }
            case 15: {
                int marker = HiddenActivity.c;
                successConsumer.invoke(result);
                break;
            }
            case 16: {
                int marker = HiddenActivity.c;
                successConsumer.invoke(result);
                break;
            }
            default: {
                int marker = HiddenActivity.c;
                successConsumer.invoke(result);
                break;
            }
        }
    }

    /**
     * A null image means none was ready and is ignored; IllegalStateException is logged so it does
     * not propagate out of the image callback.
     */
    @Override // imagereader.ImageListener
    public void onImageAvailable(ImageReaderHandle imageReader) {
        ZslControlImpl zslControlImpl = (ZslControlImpl) this.primary;
        zslControlImpl.getClass();
        try {
            ImageHandle imageProxy = imageReader.acquireLatestImage();
            if (imageProxy != null) {
                ((ZslSession) zslControlImpl.session).add(imageProxy);
            }
        } catch (IllegalStateException e) {
            LogUtil.warn("ZslControlImpl", "Failed to acquire latest image IllegalStateException = " + e.getMessage());
        }
    }

    public DispatchCallback(ExecutorService executor, ScopeHolder scopeHolder) {
        this.caseId = 22;
        this.primary = executor;
    }

    /**
     * Returns primary for every caseId, so the container receives the stored object itself as the
     * component.
     */
    @Override
    public Object getValue(ComponentContainer componentContainer) {
        return this.primary;
    }

    /**
     * Each branch arranges for the completer to be resolved later and returns a text label. Case 2
     * runs a fetch on the host's executor, case 19 stores the completer on the request, and the
     * default completes it once the deferred job finishes.
     */
    @Override // completion.ResultListener
    public Object createFuture(final Completer resultHandle) {
        final Object obj = this.primary;
        switch (this.caseId) {
            case 2:
                CameraAvailabilityHost host = (CameraAvailabilityHost) obj;
                ((Executor) host.executor).execute(new DispatchRunnable(6, host, resultHandle));
                return "FetchData for CameraAvailability";
            case 19:
                ((CompletionRequest) obj).completer = resultHandle;
                return "RequestCompleteListener[" + obj + "]";
            default:
                DeferredJob deferred = (Deferred) obj;
                deferred.invokeOnCompletion(new CompletionCallback(0, resultHandle, deferred));
                return "Deferred.asListenableFuture";
        }
    }

    /**
     * Case 24 routes channel messages to the auth interfaces handler, every other id to the
     * multi-factor resolver handler; both get the reply to answer.
     */
    @Override
    public void onMessage(Object obj, BasicMessageChannel.Reply reply) {
        int mode = this.caseId;
        Object target = this.primary;
        switch (mode) {
            case 24:
                GeneratedAndroidFirebaseAuth.GenerateInterfaces.a((GeneratedAndroidFirebaseAuth.GenerateInterfaces) target, obj, reply);
                break;
            default:
                GeneratedAndroidFirebaseAuth.MultiFactoResolverHostApi.e((GeneratedAndroidFirebaseAuth.MultiFactoResolverHostApi) target, obj, reply);
                break;
        }
    }
}
